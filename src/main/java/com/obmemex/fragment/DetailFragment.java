/*
 * Shows the air readings of one device, chosen by a MAC, and sends it power, speed and mode
 * commands over a TCP socket. onResume seeds the views from a frame cached in the application
 * singleton, wires the buttons, starts the poll loop (message 1) and a Timer that posts message 0
 * every 3500 ms. The poll thread sends the MAC every 3 s and keeps one reader thread alive; the
 * reader parses each reply into mdatastr and mOrderUtil and posts message 5. The handler runs
 * every view update on its looper, while the poll thread, the reader and the command threads all
 * share mysocket, mdatastr and mOrderUtil. onPause stops the timer and the loops and caches the
 * last frame; onDestroy closes the socket.
 */
package com.obmemex.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.bean.Air;
import com.obmemex.midea.MideaApp;
import com.obmemex.viewandutil.LogUtils;
import com.obmemex.viewandutil.OrderUtil;
import com.obmemex.viewandutil.StringUtil;
import com.obmemex.viewandutil.ViewPagerIndicator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends BaseFragment {
    /**
     * Page indicator whose tab titles come from mDatas and which airshow binds to AirViewPager.
     */
    @ViewInject(R.id.detail_indicator)
    private ViewPagerIndicator mIndicator;
    /**
     * FeedA to FeedE are the five speed choices inside MoreLinearLayout; their clicks post
     * messages 58 to 62, which become feed codes "01" to "05".
     */
    @ViewInject(R.id.detail_function_optionA)
    private ImageButton FeedA;
    @ViewInject(R.id.detail_function_optionB)
    private ImageButton FeedB;
    @ViewInject(R.id.detail_function_optionC)
    private ImageButton FeedC;
    @ViewInject(R.id.detail_function_optionD)
    private ImageButton FeedD;
    @ViewInject(R.id.detail_function_optionE)
    private ImageButton FeedE;
    @ViewInject(R.id.detail_function_moreo2)
    private ImageButton MoreO2Button;
    /**
     * MoreLinearLayout and MyView are always shown opposite to each other: showspeed shows the
     * panel and hides MyView, and shownull does the reverse.
     */
    @ViewInject(R.id.detail_function_moreoption)
    private LinearLayout MoreLinearLayout;
    @ViewInject(R.id.detail_function_myview)
    private View MyView;
    @ViewInject(R.id.detail_function_recyle)
    private ImageButton RecyleButton;
    @ViewInject(R.id.detail_function_speed)
    private ImageButton SpeedButton;
    @ViewInject(R.id.detail_function_power)
    private ImageButton PowerButton;
    /**
     * The four *Anim image views are only targets of the animbowen pulse that plays when the
     * matching button is tapped.
     */
    @ViewInject(R.id.detail_funtion_powerround)
    private ImageView PowerAnim;
    @ViewInject(R.id.detail_funtion_recyleround)
    private ImageView RecyleAnim;
    @ViewInject(R.id.detail_funtion_moreo2round)
    private ImageView MoreO2Anim;
    @ViewInject(R.id.detail_funtion_speedround)
    private ImageView SpeedAnim;
    @ViewInject(R.id.detail_funtion_toptext)
    private TextView TopText;
    /**
     * AddressValue and PMValue are filled only by message 8, after initpm's HTTP reply arrives.
     */
    @ViewInject(R.id.detail_textleft)
    private TextView AddressValue;
    @ViewInject(R.id.detail_texttopbuttom)
    private TextView PMValue;
    @ViewInject(R.id.detail_myviewpager)
    private ViewPager AirViewPager;

    /**
     * Created in onResume and cancelled and nulled in onPause, because a cancelled Timer cannot be
     * scheduled again; startTimer needs it to be non-null.
     */
    private Timer timer;
    /**
     * Four tab titles in pager order (PM, VOC, O2, temperature/humidity); each refresh replaces it
     * with a new fixed-size list from Arrays.asList.
     */
    private List<String> mDatas = new ArrayList<String>();
    private FragmentOfViewPagerA FA;
    private FragmentOfViewPagerB FB;
    private FragmentOfViewPagerC FC;
    private FragmentOfViewPagerD FD;
    /**
     * Parses the current frame through airdata and then exposes the readings and the mode and
     * speed labels that the UI shows.
     */
    private Air mAir = new Air();
    private int speedPanelOpen = 0;
    /**
     * -1 until initbutton first sees a non-null in-state, then 1 when characters 68–70 of the
     * frame are not "00" and 0 when they are; the Speed button opens its panel only at 1.
     */
    private int powerstate = -1;
    /**
     * Index 0–4 of the selected speed button, or -1 when none is selected; written only by
     * initbutton.
     */
    private int feedwhich = -1;
    /**
     * Latest accepted frame. initview seeds it from the cache when the MACs match, the reader
     * replaces it with each frame that passes mStringUtil.check, and onPause writes it back to the
     * cache. The reader writes it while the main thread and command threads read it.
     */
    private String mdatastr;
    /**
     * One connection shared by the poll thread, the reader and every command sender; null means no
     * thread has opened it yet, so the next user opens it.
     */
    private Socket mysocket = null;
    /**
     * Kept so that EqData and ReadNews can refuse to start a second loop while the previous thread
     * is still alive.
     */
    private Thread PollThread, ReadThread;
    private OutputStream out = null;
    private InputStream dis = null;
    /**
     * Last command string built by the speed and mode senders.
     */
    private String orderString;
    /**
     * Twelve-character MAC, compared with characters 12–24 of a frame and appended to every poll;
     * onResume sets it before initview reads it.
     */
    private String fragmentMac;
    /**
     * Backs the pager adapter; it is cleared before it is refilled so it always holds exactly four
     * pages.
     */
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    /**
     * Set true by the reader on its first IOException after a valid frame, and false on each valid
     * frame and in onResume. The offline check needs it to be true.
     */
    private boolean isFirst;
    private StringUtil mStringUtil = new StringUtil();
    /**
     * Holds the device fields (IP, MAC, state, in-state, feed, extra-O2 flag) that order() turns
     * into a command. Each command sender changes it first and then calls order().
     */
    private OrderUtil mOrderUtil = new OrderUtil();
    /**
     * Becomes 1 after the reader's first read and is never reset, so from then on every message 0
     * rebuilds the pages.
     */
    private int readtime = 0;
    /**
     * True from onPause until the next onResume and after onDestroy; the background loops check it
     * on each pass and the HTTP callback checks it before storing its result.
     */
    private boolean isClosed;
    /**
     * Time in milliseconds of the last valid frame or of the first read failure after one;
     * messages 0 and 5 measure the 120000 ms offline window from it.
     */
    private long FirstTime;
    private String pm;
    private String address;
    /**
     * Solve attaches control listeners only when this is "0"; any other value leaves the buttons
     * without click handlers.
     */
    private String iscontrol;
    /**
     * Host and port that every socket opened in this class connects to.
     */
    private String BaseName = "203.0.113.1";
    private int BasePort = 9600;

    /**
     * Same read that onResume does, which overwrites fragmentMac on each resume anyway.
     */
    public void setMac() {
        fragmentMac = MideaApp.getInstance().getMacString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, injects the views and reads the control flag. The four control
        // buttons start disabled until a frame for this MAC is known, and initview or messages 0
        // and 7 enable them again.
        View v = inflater.inflate(R.layout.fragment_detail, container, false);
        // Must run before any injected view is touched, since injection is what fills those
        // fields.
        ViewUtils.inject(this, v);
        iscontrol = MideaApp.getInstance().getIsControl();
        LogUtils.i("操作fragment" + iscontrol);
        PowerButton.setEnabled(false);
        SpeedButton.setEnabled(false);
        RecyleButton.setEnabled(false);
        MoreO2Button.setEnabled(false);
        return v;
    }


    /**
     * Builds the screen from cached data. If the cached frame belongs to fragmentMac it becomes
     * mdatastr, fills mOrderUtil, enables the buttons and asks the server for PM and address. It
     * then sets button states, tab titles, top text and four fresh pages, and installs the pager
     * adapter.
     */
    private void initview() {
        if (MideaApp.getInstance().getMacData() != null) {
            // Needs a cached frame of at least 24 characters; the offsets below need 72.
            if (MideaApp.getInstance().getMacData().substring(12, 24).equals(fragmentMac)) {
                mdatastr = MideaApp.getInstance().getMacData();
                Log.e("demo", "初始化" + mdatastr);
                // Fixed character ranges feed the setters: 4–12 setKJIP, 12–24 setKJMac, 2–4
                // setKJState, 68–70 setKJInState, 70–72 setKJFeed. The reader uses the same
                // ranges.
                mOrderUtil.setKJIP(mdatastr.substring(4, 12));
                mOrderUtil.setKJMac(mdatastr.substring(12, 24));
                mOrderUtil.setKJState(mdatastr.substring(2, 4));
                mOrderUtil.setKJInState(mdatastr.substring(68, 70));
                mOrderUtil.setKJFeed(mdatastr.substring(70, 72));
                PowerButton.setEnabled(true);
                SpeedButton.setEnabled(true);
                RecyleButton.setEnabled(true);
                MoreO2Button.setEnabled(true);
                // Runs only when the cached frame matches, so PM and address are requested once
                // per resume at most.
                initpm(fragmentMac);

            }
        }
        // Runs even without a matching frame; it changes nothing while mOrderUtil's in-state is
        // still null.
        initbutton();


        // mdatastr can still hold the frame from an earlier resume when the cache did not match.
        if (mdatastr != null) {
            Log.e("demo", "不为null" + mdatastr);
            mAir.airdata(mdatastr);
            mDatas = Arrays.asList(mAir.getAirpm() + "ug/m³", mAir.getAirVOC() + "mg/m³", mAir.getAirO2() + "%", mAir.getAirtemp() + "°C/" + mAir.getAirwater() + "%");
            mIndicator.setTabItemTitles(mDatas);
        }
        // The mode label stays null until airdata has parsed a frame, so the top text keeps its
        // layout value.
        if (mAir.getAirMode() != null) {
            TopText.setText(mAir.getAirMode() + mAir.getAirSpeed());
        }
        // Without clearing, each onResume would append four more pages.
        mTabContents.clear();
        FA = FragmentOfViewPagerA.newInstance(mAir.getAirpm());
        FB = FragmentOfViewPagerB.newInstance(mAir.getAirVOC());
        FC = FragmentOfViewPagerC.newInstance(mAir.getAirO2());
        FD = FragmentOfViewPagerD.newInstance(mAir.getAirtemp(), mAir.getAirwater());
        mTabContents.add(FA);
        mTabContents.add(FB);
        mTabContents.add(FC);
        mTabContents.add(FD);

        // The child fragment manager makes the pages nested fragments of this fragment.
        FragmentManager fm = getChildFragmentManager();
        AirViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {

            @Override
            public int getCount() {
                return mTabContents.size();
            }

            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so the new FA–FD instances in mTabContents replace the old ones.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }
        });

    }

    /**
     * Posts the MAC as a form field. On success it reads the "pm2.5" and "address" keys and posts
     * message 8 so the text is set on the handler's thread. A reply missing either key throws
     * JSONException, which is only printed, so nothing is shown.
     */
    private void initpm(String mac) {
        HttpUtils initpmhttp = new HttpUtils();
        RequestParams initpmparams = new RequestParams();
        initpmparams.addBodyParameter("mac", mac);
        initpmhttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/cleanAir/usergetAddressAndPm", initpmparams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject regJO = new JSONObject(responseInfo.result);
                    // After onPause the reply is dropped rather than stored.
                    if (!isClosed()) {
                        pm = regJO.getString("pm2.5");
                        address = regJO.getString("address");
                        handler.sendEmptyMessage(8);
                    }
                } catch (JSONException e) {
                    // Failures, either here or through onFailure, leave PMValue and AddressValue
                    // unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Example: the reader fails at time t, so FirstTime is t and isFirst is true; a
                // tick at t+120001 shows the offline text. While frames keep arriving isFirst is
                // false, so that branch cannot run; an elapsed time of exactly 120000 matches
                // neither branch.
                case 0:
                    // 超过两分钟没有收到有效数据，视为设备离线并禁用按钮
                    if (System.currentTimeMillis() - FirstTime > 120000 && isFirst()) {
                        TopText.setText("设备已离线");
                        PowerButton.setEnabled(false);
                        SpeedButton.setEnabled(false);
                        RecyleButton.setEnabled(false);
                        MoreO2Button.setEnabled(false);
                    } else if (System.currentTimeMillis() - FirstTime < 120000) {
                        // Inside the window it re-parses the latest frame, refreshes the titles,
                        // re-enables the buttons and re-syncs their selection.
                        if (mdatastr != null) {
                            mAir.airdata(mdatastr);
                            mDatas = Arrays.asList(mAir.getAirpm() + "μg/m³", mAir.getAirVOC() + "mg/m³", mAir.getAirO2() + "%", mAir.getAirtemp() + "°C/" + mAir.getAirwater() + "%");
                            mIndicator.setTabItemTitles(mDatas);
                            PowerButton.setEnabled(true);
                            SpeedButton.setEnabled(true);
                            RecyleButton.setEnabled(true);
                            MoreO2Button.setEnabled(true);
                            initbutton();
                        }
                        // Pages hold values fixed at newInstance time, so showing fresh readings
                        // means building four new fragments.
                        if (mdatastr != null && !"".equals(mdatastr) && mdatastr.length() > 0) {
                            if (readtime == 1) {
                                mTabContents.clear();
                                FA = FragmentOfViewPagerA.newInstance(mAir.getAirpm());
                                FB = FragmentOfViewPagerB.newInstance(mAir.getAirVOC());
                                FC = FragmentOfViewPagerC.newInstance(mAir.getAirO2());
                                FD = FragmentOfViewPagerD.newInstance(mAir.getAirtemp(), mAir.getAirwater());
                                mTabContents.add(FA);
                                mTabContents.add(FB);
                                mTabContents.add(FC);
                                mTabContents.add(FD);
                                TopText.setText(mAir.getAirMode() + mAir.getAirSpeed());
                                // Combined with POSITION_NONE, this recreates every page with the
                                // new values.
                                AirViewPager.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 1:
                    EqData();
                    break;
                case 2:
                    SwitchPower();
                    break;
                case 5:
                    Log.e("ccc", "刷新的数据" + mdatastr);
                    // Posted by the reader after every read that returns. It uses the same offline
                    // rule as message 0 but only refreshes the top text and button selection, not
                    // the titles or pages.
                    if (System.currentTimeMillis() - FirstTime > 120000 && isFirst()) {
                        TopText.setText("设备已离线");
                        PowerButton.setEnabled(false);
                        SpeedButton.setEnabled(false);
                        RecyleButton.setEnabled(false);
                        MoreO2Button.setEnabled(false);
                    } else if (System.currentTimeMillis() - FirstTime < 120000) {
                        if (mdatastr != null) {
                            mAir.airdata(mdatastr);
                            TopText.setText(mAir.getAirMode() + mAir.getAirSpeed());
                            initbutton();
                        }
                    }
                    break;
                case 6:
                    // Each button listener posts 6 as its last step, so all four controls stay
                    // disabled for about 500 ms after any tap.
                    PowerButton.setEnabled(false);
                    SpeedButton.setEnabled(false);
                    RecyleButton.setEnabled(false);
                    MoreO2Button.setEnabled(false);
                    // 500ms 后重新启用按钮，防止连续点击
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Sleeps off the main thread and then posts 7, which enables the
                                // buttons again.
                                Thread.currentThread().sleep(500);
                                handler.sendEmptyMessage(7);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case 7:

                    PowerButton.setEnabled(true);
                    SpeedButton.setEnabled(true);
                    RecyleButton.setEnabled(true);
                    MoreO2Button.setEnabled(true);

                    break;
                // Messages 58–62 come from FeedA–FeedE and become feed codes "01"–"05".
                case 58:
                    SpeedCommond("01");

                    break;
                case 59:
                    SpeedCommond("02");

                    break;
                case 60:
                    SpeedCommond("03");
                    break;
                case 61:
                    SpeedCommond("04");
                    break;
                case 62:
                    SpeedCommond("05");
                    break;
                // 76 comes from the Recyle button and 75 from the MoreO2 button; each starts its
                // own sender thread.
                case 76:
                    ModeCommond("01");
                    Log.e("ccc", "模式改变");
                    break;
                case 75:
                    OModeCommond("02");
                    break;
                case 26:
                    ReadNews();
                    break;
                case 8:
                    // Loads the font from the activity's assets on each message 8 before showing
                    // pm and address.
                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Medium.otf");
                    PMValue.setTypeface(typeFace);
                    PMValue.setText(pm);
                    AddressValue.setText(address);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the indicator to the pager, then attaches listeners only for control mode "0". It runs
     * on every onResume; setOnClickListener replaces the earlier listener instead of adding
     * another.
     */
    private void solve() {
        airshow();
        if ("0".equals(iscontrol)) {
            airfunction();
            PowerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While the power is on, the other three buttons are disabled before the
                    // toggle is sent; messages 0 and 5 enable them again once a frame arrives
                    // inside the window.
                    if (powerstate == 1) {

                        RecyleButton.setEnabled(false);
                        MoreO2Button.setEnabled(false);
                        SpeedButton.setEnabled(false);
                    }
                    animbowen(PowerAnim);
                    handler.sendEmptyMessage(2);
                }
            });
        }

    }

    /**
     * Posts the given message at once and then every time ms on the Timer's own thread. The task
     * only posts a message, so view work still happens on the handler's thread.
     */
    private void startTimer(final int message, int time) {
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(message);
            }
        }, 0, time);
    }

    /**
     * Needs the adapter that initview installs, which is why onResume calls initview before solve.
     */
    private void airshow() {
        mIndicator.setViewPager(AirViewPager, 0);
    }

    /**
     * Attaches the speed, mode, extra-O2 and five speed-choice listeners. Every one of them posts
     * message 6 last for the 500 ms debounce.
     */
    private void airfunction() {
        SpeedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (powerstate == 1) {
                    animbowen(SpeedAnim);
                    // speedPanelOpen is 1 while the speed panel is open. Every other button closes
                    // the panel and resets it to 0, so the next Speed tap opens it again.
                    if (speedPanelOpen == 0) {
                        showspeed();
                        speedPanelOpen = 1;
                    } else {
                        shownull();
                        speedPanelOpen = 0;
                    }
                }
                // The debounce is posted even when the power is off and nothing else happened.
                handler.sendEmptyMessage(6);
            }
        });
        RecyleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message is handled after this click returns; the command itself is sent on a
                // new thread by ModeCommond.
                handler.sendEmptyMessage(76);
                shownull();
                speedPanelOpen = 0;
                if (powerstate == 1) {
                    animbowen(RecyleAnim);
                }
                handler.sendEmptyMessage(6);
            }
        });
        MoreO2Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(75);
                shownull();
                speedPanelOpen = 0;
                if (powerstate == 1) {
                    animbowen(MoreO2Anim);
                }
                handler.sendEmptyMessage(6);
            }
        });
        // Unlike the Speed button, the speed choices send their command and pulse SpeedAnim
        // whatever powerstate is; the sender itself skips an in-state of "00".
        FeedA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(58);
                shownull();
                speedPanelOpen = 0;
                animbowen(SpeedAnim);
                handler.sendEmptyMessage(6);
            }
        });
        FeedB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(59);
                shownull();
                speedPanelOpen = 0;
                animbowen(SpeedAnim);
                handler.sendEmptyMessage(6);
            }
        });
        FeedC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(60);
                shownull();
                speedPanelOpen = 0;
                animbowen(SpeedAnim);
                handler.sendEmptyMessage(6);
            }
        });
        FeedD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(61);
                shownull();
                speedPanelOpen = 0;
                animbowen(SpeedAnim);
                handler.sendEmptyMessage(6);
            }
        });
        FeedE.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(62);
                shownull();
                speedPanelOpen = 0;
                animbowen(SpeedAnim);
                handler.sendEmptyMessage(6);
            }
        });

    }

    /**
     * Closes the speed panel; every button except Speed calls it and resets speedPanelOpen.
     */
    public void shownull() {
        MoreLinearLayout.setVisibility(View.GONE);
        MyView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the speed panel; only the Speed button calls it, when powerstate is 1 and the panel is
     * closed.
     */
    public void showspeed() {
        MoreLinearLayout.setVisibility(View.VISIBLE);
        MyView.setVisibility(View.GONE);
    }

    // 每 3 秒向服务器请求一次设备数据，连接出错时重连
    private synchronized void EqData() {
        // This is the poll loop. Every 3000 ms it sends "phone " plus the MAC, then starts a
        // ReadNews thread unless one is still reading. Only one poll loop runs at a time.
        if (PollThread != null && PollThread.isAlive()) {
            // The running loop keeps polling; a second caller, such as the reader on end of
            // stream, just returns.
            return;
        }
        PollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The poll loop, the reader and the command senders share one socket.
                    // Whichever thread first finds it null opens it.
                    if (mysocket == null) {
                        mysocket = new Socket(BaseName, BasePort);
                        // Disables Nagle's algorithm so each short poll and command is sent at
                        // once instead of waiting to batch.
                        mysocket.setTcpNoDelay(true);
                    }
                    while (!isClosed() && mysocket != null) {

                        // The stream is fetched on each pass so that, after the reader swaps in a
                        // new socket, writes go to the new connection.
                        out = mysocket.getOutputStream();
                        // The bytes use the platform default charset and carry no line terminator.
                        String cmdsd = "phone " + fragmentMac;
                        out.write(cmdsd.getBytes());
                        out.flush();
                        // Restarts the reader only if it has exited, for example after a read
                        // timeout; otherwise it returns at once.
                        ReadNews();
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnknownHostException e) {
                } catch (IOException e) {
                    // The dying thread is still alive while it calls EqData below, so clearing the
                    // field is what lets that call pass the alive check.
                    PollThread = null;
                    try {
                        // Waits one second before reconnecting and gives up if the fragment was
                        // paused meanwhile.
                        Thread.sleep(1000);
                        if (isClosed()) {
                            return;
                        }
                        if (mysocket != null && !isClosed()) {
                            mysocket.close();
                            mysocket = null;
                        }
                        // If this connect fails the exception is swallowed and mysocket may stay
                        // null; the new loop then tries to open it again, so an unreachable server
                        // is retried about once a second until paused. An interrupt ends the
                        // retries.
                        mysocket = new Socket(BaseName, BasePort);
                        mysocket.setTcpNoDelay(true);
                    } catch (UnknownHostException e1) {
                    } catch (IOException e1) {
                    } catch (InterruptedException e1) {
                        return;
                    }
                    // Starts a fresh poll thread from inside the failing one, and this thread then
                    // ends.
                    EqData();
                }
            }
        });
        PollThread.start();
    }

    /**
     * Uses the same lock as EqData, and the alive check keeps a single reader running.
     */
    private synchronized void ReadNews() {
        if (ReadThread != null && ReadThread.isAlive()) {
            return;
        }
        ReadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (mysocket == null) {
                        mysocket = new Socket(BaseName, BasePort);
                        mysocket.setTcpNoDelay(true);
                    }
                    while (!isClosed() && mysocket != null) {
                        // A read blocks at most 7 s; a timeout throws SocketTimeoutException, an
                        // IOException, which ends this loop through the catch below. Command
                        // senders set a 5000 ms timeout on the same socket, and this line sets it
                        // back on each pass.
                        mysocket.setSoTimeout(7000);
                        String com1 = null;
                        dis = mysocket.getInputStream();
                        // Each frame is the bytes of a single read of at most 80 bytes; the
                        // offsets used later need at least 72 characters, and the command senders
                        // read up to 76.
                        byte[] buffer = new byte[80];
                        int temp = dis.read(buffer);
                        // -1 means the server closed the connection. The socket is reopened and
                        // this loop and the poll loop keep running on the new socket.
                        if (-1 == temp) {
                            try {
                                if (mysocket != null && !isClosed()) {
                                    mysocket.close();
                                    mysocket = null;
                                }
                                mysocket = new Socket(BaseName, BasePort);
                                mysocket.setTcpNoDelay(true);
                            } catch (UnknownHostException e) {
                            } catch (IOException e) {
                            }
                            // Returns immediately while the poll loop is alive; it restarts
                            // polling only if that loop has ended.
                            EqData();
                        }
                        // A count of 0 or -1 leaves com1 null, so no state changes, but message 5
                        // is still posted.
                        if (temp > 0) {
                            com1 = new String(buffer, 0, temp);
                            com1 = com1.trim();
                        }
                        // Set after any read that returns, valid or not, which unlocks the page
                        // rebuild in message 0.
                        readtime = 1;
                        LogUtils.i("返回数据" + com1);
                        if (com1 != null) {
                            // mStringUtil.check decides whether the text is a frame; rejected text
                            // leaves all state as it was.
                            if (com1.length() > 0 && !"".equals(com1) && mStringUtil.check(com1)) {
                                // A valid frame restarts the offline window and clears the failure
                                // flag, so the offline branch needs a new failure first.
                                FirstTime = System.currentTimeMillis();
                                setFirst(false);
                                mdatastr = com1;
                                mOrderUtil.setKJIP(com1.substring(4, 12));
                                mOrderUtil.setKJMac(com1.substring(12, 24));
                                mOrderUtil.setKJState(com1.substring(2, 4));
                                mOrderUtil.setKJInState(com1.substring(68, 70));
                                mOrderUtil.setKJFeed(com1.substring(70, 72));
                            }
                        }
                        // Message 5 refreshes the top text and buttons from whatever mdatastr now
                        // holds.
                        handler.sendEmptyMessage(5);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // Only the first failure after a valid frame stamps the time. Example: valid
                    // frame at t0, failure at t1 gives FirstTime t1; a second failure at t1+7000
                    // keeps t1, so the screen goes offline after t1+120000.
                    if (!isFirst()) {
                        FirstTime = System.currentTimeMillis();
                        setFirst(true);
                    }
                }
            }
        });
        ReadThread.start();
    }

    /**
     * Flips the power bit in mOrderUtil from the current frame and sends the command on a new
     * thread. Example: characters 68–70 "00" become in-state "01"; any other value, such as "03",
     * becomes "00".
     */
    private void SwitchPower() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mysocket == null) {
                        mysocket = new Socket(BaseName, BasePort);
                    }
                    mysocket.setTcpNoDelay(true);

                    if (mdatastr != null) {
                        if (!"".equals(mdatastr) && mdatastr.length() > 0) {
                            if ("00".equals(mdatastr.substring(68, 70))) {
                                mOrderUtil.setKJInState("01");
                            } else {
                                mOrderUtil.setKJInState("00");
                            }
                            // Every sender calls getToken before order(), and keeps that order.
                            mOrderUtil.getToken();
                            String demo = mOrderUtil.order();
                            // Nothing is written after onPause, though the in-state change above
                            // has already been made.
                            if (mysocket != null && !isClosed()) {
                                out = mysocket.getOutputStream();
                                out.write(demo.getBytes());
                                Log.e("demo", "开关指令" + demo);
                            }
                        }
                    }

                } catch (UnknownHostException e2) {
                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets the feed code and adjusts the in-state, but only while mOrderUtil's in-state is not
     * "00". Example: in-state "02" with a value of 40 from Changenum(74–76) gives feed set and
     * in-state "04"; the same state with a value of 10 gives "03".
     */
    private void SpeedCommond(final String stringFeed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mysocket == null) {
                        mysocket = new Socket(BaseName, BasePort);
                    }
                    mysocket.setTcpNoDelay(true);
                    if (mdatastr != null) {
                        if (mdatastr.length() > 0) {
                            if (!"".equals(mdatastr)) {
                                if (!"00".equals(mOrderUtil.getKJInState())) {
                                    // The value parsed from characters 74–76 is compared with 32;
                                    // at 32 or more, "04" is kept, "02" moves to "04" and any
                                    // other state moves to "03".
                                    if (32 <= mStringUtil.Changenum(mdatastr.substring(74, 76))) {
                                        if ("04".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJFeed(stringFeed);
                                        } else if ("02".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJFeed(stringFeed);
                                            mOrderUtil.setKJInState("04");
                                        } else {
                                            mOrderUtil.setKJFeed(stringFeed);
                                            mOrderUtil.setKJInState("03");
                                        }
                                    } else {
                                        mOrderUtil.setKJFeed(stringFeed);
                                        mOrderUtil.setKJInState("03");
                                    }
                                    // The command is built from mOrderUtil's fields, so it
                                    // reflects the feed and in-state just set.
                                    mOrderUtil.getToken();
                                    String demo = mOrderUtil.order();
                                    orderString = demo;
                                    if (mysocket != null && !isClosed()) {
                                        out = mysocket.getOutputStream();
                                        out.write(demo.getBytes());
                                    }

                                }
                            }
                        }
                    }
                } catch (UnknownHostException e2) {
                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Changes the in-state for the Recyle button and sends it. At 32 or more, "03" becomes
     * stringMode, "04" becomes "02" and other states stay the same; below 32 the state becomes
     * stringMode. Example: "04" with a value of 40 becomes "02", and the extra-O2 flag is then set
     * to "01".
     */
    private void ModeCommond(final String stringMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (mysocket == null) {
                        mysocket = new Socket(BaseName, BasePort);
                    }
                    mysocket.setTcpNoDelay(true);
                    // This timeout applies to the shared socket, so the reader's blocking read
                    // uses it until its next pass sets 7000 again.
                    mysocket.setSoTimeout(5000);
                    if (mdatastr != null) {
                        if (mdatastr.length() > 0) {
                            if (!"".equals(mdatastr)) {
                                if (!"00".equals(mOrderUtil.getKJInState())) {
                                    if (32 <= mStringUtil.Changenum(mdatastr.substring(74, 76))) {
                                        if ("03".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJInState(stringMode);
                                        } else if ("04".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJInState("02");
                                        }
                                    } else {
                                        mOrderUtil.setKJInState(stringMode);
                                    }
                                    // Both "02" and "04" imply the extra-O2 flag; other states
                                    // leave the flag as it was.
                                    if ("02".equals(mOrderUtil.getKJInState()) || "04".equals(mOrderUtil.getKJInState())) {
                                        mOrderUtil.setKJisMoreO2("01");
                                    }
                                    mOrderUtil.getToken();
                                    String demo = mOrderUtil.order();
                                    orderString = demo;
                                    if (mysocket != null && !isClosed()) {
                                        out = mysocket.getOutputStream();
                                        out.write(demo.getBytes());
                                    }
                                }
                            }
                        }
                    }
                } catch (UnknownHostException e2) {
                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Toggles extra O2 for the MoreO2 button. At 32 or more, "01" and "02" swap, as do "03" and
     * "04", with the flag "01" on the even states and "00" on the odd ones. Example: "03" becomes
     * "04" with flag "01".
     */
    private void OModeCommond(final String stringMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (mysocket == null) {
                        mysocket = new Socket(BaseName, BasePort);
                    }
                    mysocket.setTcpNoDelay(true);
                    mysocket.setSoTimeout(5000);
                    if (mdatastr != null) {
                        if (mdatastr.length() > 0) {
                            if (!"".equals(mdatastr)) {
                                if (!"00".equals(mOrderUtil.getKJInState())) {
                                    if (32 <= mStringUtil.Changenum(mdatastr.substring(74, 76))) {
                                        if ("01".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJInState("02");
                                            mOrderUtil.setKJisMoreO2("01");
                                        } else if ("03".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJInState("04");
                                            mOrderUtil.setKJisMoreO2("01");
                                        } else if ("02".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJInState("01");
                                            mOrderUtil.setKJisMoreO2("00");
                                        } else if ("04".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJInState("03");
                                            mOrderUtil.setKJisMoreO2("00");
                                        }
                                    } else {
                                        // Below 32, "01" or "03" becomes stringMode with flag
                                        // "01"; every other state falls back to "01" with flag
                                        // "00".
                                        if ("01".equals(mOrderUtil.getKJInState()) || "03".equals(mOrderUtil.getKJInState())) {
                                            mOrderUtil.setKJInState(stringMode);
                                            mOrderUtil.setKJisMoreO2("01");
                                        } else {
                                            mOrderUtil.setKJInState("01");
                                            mOrderUtil.setKJisMoreO2("00");
                                        }
                                    }
                                    mOrderUtil.getToken();
                                    String demo = mOrderUtil.order();
                                    // Logs characters 24–26 of the built command, so order() must
                                    // return at least 26 characters.
                                    LogUtils.i("发出的指令" + demo.substring(24, 26));
                                    orderString = demo;
                                    if (mysocket != null && !isClosed()) {
                                        out = mysocket.getOutputStream();
                                        out.write(demo.getBytes());
                                    }
                                }
                            }
                        }
                    }
                } catch (UnknownHostException e2) {
                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Maps the current frame onto button selection, powerstate and feedwhich. It does nothing
     * until mOrderUtil's in-state has been set, which happens only after initview or the reader
     * has accepted a frame.
     */
    private void initbutton() {
        if (mOrderUtil.getKJInState() != null) {
            mAir.airdata(mdatastr);
            // Power is read straight from characters 68–70 of mdatastr, not from mOrderUtil, so a
            // pending command does not change the display until a new frame arrives.
            if (!"00".equals(mdatastr.substring(68, 70))) {
                PowerButton.setSelected(true);
                powerstate = 1;
                // Mode labels are compared exactly as Air returns them, trailing spaces included;
                // a label that matches none of them leaves the three mode buttons as they were.
                if ("智能模式".equals(mAir.getAirMode())) {
                    RecyleButton.setSelected(true);
                    MoreO2Button.setSelected(false);
                    SpeedButton.setSelected(false);
                } else if ("智能 富氧".equals(mAir.getAirMode())) {
                    RecyleButton.setSelected(true);
                    MoreO2Button.setSelected(true);
                    SpeedButton.setSelected(false);
                } else if ("富氧 ".equals(mAir.getAirMode())) {
                    RecyleButton.setSelected(false);
                    MoreO2Button.setSelected(true);
                    SpeedButton.setSelected(false);
                } else if ("智能 ".equals(mAir.getAirMode())) {
                    RecyleButton.setSelected(true);
                    MoreO2Button.setSelected(false);
                    SpeedButton.setSelected(false);
                } else if ("静音 富氧".equals(mAir.getAirMode() + mAir.getAirSpeed()) || "低风 富氧".equals(mAir.getAirMode() + mAir.getAirSpeed()) || "中风 富氧".equals(mAir.getAirMode() + mAir.getAirSpeed()) || "高风 富氧".equals(mAir.getAirMode() + mAir.getAirSpeed()) || "超强风 富氧".equals(mAir.getAirMode() + mAir.getAirSpeed())) {
                    RecyleButton.setSelected(false);
                    MoreO2Button.setSelected(true);
                    SpeedButton.setSelected(true);
                } else if ("".equals(mAir.getAirMode())) {
                    RecyleButton.setSelected(false);
                    MoreO2Button.setSelected(false);
                    SpeedButton.setSelected(true);
                }

                // The speed label picks which of FeedA–FeedE is selected, which sets feedwhich to
                // 0–4; any other label clears all five and gives -1.
                if ("静音档".equals(mAir.getAirSpeed())) {
                    FeedA.setSelected(true);
                    FeedB.setSelected(false);
                    FeedC.setSelected(false);
                    FeedD.setSelected(false);
                    FeedE.setSelected(false);
                    feedwhich = 0;
                } else if ("低风档".equals(mAir.getAirSpeed())) {
                    FeedA.setSelected(false);
                    FeedB.setSelected(true);
                    FeedC.setSelected(false);
                    FeedD.setSelected(false);
                    FeedE.setSelected(false);
                    feedwhich = 1;
                } else if ("中风档".equals(mAir.getAirSpeed())) {
                    FeedA.setSelected(false);
                    FeedB.setSelected(false);
                    FeedC.setSelected(true);
                    FeedD.setSelected(false);
                    FeedE.setSelected(false);
                    feedwhich = 2;
                } else if ("高风档".equals(mAir.getAirSpeed())) {
                    FeedA.setSelected(false);
                    FeedB.setSelected(false);
                    FeedC.setSelected(false);
                    FeedD.setSelected(true);
                    FeedE.setSelected(false);
                    feedwhich = 3;
                } else if ("超强风档".equals(mAir.getAirSpeed())) {
                    FeedA.setSelected(false);
                    FeedB.setSelected(false);
                    FeedC.setSelected(false);
                    FeedD.setSelected(false);
                    FeedE.setSelected(true);
                    feedwhich = 4;
                } else {
                    FeedA.setSelected(false);
                    FeedB.setSelected(false);
                    FeedC.setSelected(false);
                    FeedD.setSelected(false);
                    FeedE.setSelected(false);
                    feedwhich = -1;
                }
            } else {
                // Power off clears every selection and sets powerstate to 0, so the Speed button
                // will not open its panel.
                PowerButton.setSelected(false);
                RecyleButton.setSelected(false);
                MoreO2Button.setSelected(false);
                SpeedButton.setSelected(false);
                FeedA.setSelected(false);
                FeedB.setSelected(false);
                FeedC.setSelected(false);
                FeedD.setSelected(false);
                FeedE.setSelected(false);
                powerstate = 0;
                feedwhich = -1;
            }
        }

    }

    /**
     * Plays the alpha and scale resources together with a shared interpolator; setDuration on the
     * set forces 800 ms on both children.
     */
    private void animbowen(View v) {
        Animation alapha = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_alpha);
        Animation scale = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_scale);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alapha);
        set.addAnimation(scale);
        set.setDuration(800);

        v.startAnimation(set);
    }


    /**
     * The order matters: the MAC before initview, which compares it; initview before solve, whose
     * indicator needs the adapter; setClosed(false) before the loops start checking it; and a new
     * Timer before startTimer.
     */
    @Override
    public void onResume() {
        super.onResume();
        fragmentMac = MideaApp.getInstance().getMacString();
        initview();
        solve();
        setClosed(false);
        setFirst(false);
        timer = new Timer();
        // Polling starts through the handler; EqData returns at once if a poll loop from an
        // earlier resume is still alive.
        handler.sendEmptyMessage(1);
        startTimer(0, 3500);
    }

    /**
     * Sets the closed flag so the loops and the HTTP callback stop, cancels the timer and caches
     * the last frame for the next initview. The socket stays open.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Loops see the flag only at their next check, after the current sleep or read ends.
        setClosed(true);
        timer.cancel();
        timer = null;
        MideaApp.getInstance().setMacData(mdatastr);
    }

    /**
     * Marks the fragment closed, then closes the input stream, the output stream and the socket;
     * IOException is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setClosed(true);
        try {
            if (mysocket != null) {
                dis.close();
                out.close();
                mysocket.close();
                mysocket = null;
                Log.e("demo", "已经关闭socket");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polled by the background loops and the HTTP callback to decide whether to continue.
     */
    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    /**
     * Despite its name, true means the reader has failed since its last valid frame.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

}
