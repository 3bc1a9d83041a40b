/*
 * Shows the scheduled power-on/power-off entries for one device and lets the user add, edit,
 * toggle or delete them. The device is named by the "mac" intent extra. Each onResume calls
 * getuserdata, which checks the saved login and, if present, has httptimelist post the user id and
 * mac. The reply's "list" array is parsed into Telist, and a message to handler either installs a
 * new MyListAdapte or refreshes the existing one. The delete and toggle requests call getuserdata
 * again on a "0" result, so the list is refetched. Telist is one shared object, refilled in place
 * and read by the adapter, the click listeners and the fetch callback.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.obmemex.bean.TimeDetail;
import com.obmemex.viewandutil.Dialog;
import com.obmemex.viewandutil.Dialog.DialogClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//定时开关机列表
public class TimeListActivity extends BaseActivity {

    @ViewInject(R.id.title_onebt)
    private ImageView BackButton;

    @ViewInject(R.id.title_text)
    private TextView TitleText;

    @ViewInject(R.id.timelist_button)
    private Button NextButton;

    @ViewInject(R.id.title_backRL)
    private RelativeLayout BackRL;


    @ViewInject(R.id.timelist_list)
    private ListView TimeList;

    /**
     * Device identifier from the launching intent; sent with every list request and forwarded to
     * SetTimeActivity.
     */
    private String mac;

    /**
     * Backing data for the list adapter and the item listeners. httptimelist clears and refills
     * this same instance, so the adapter's existing reference stays valid.
     */
    private ArrayList<TimeDetail> Telist = new ArrayList<TimeDetail>();

    /**
     * Scratch fields overwritten by getView for each row it binds.
     */
    private String time, endtime;

    /**
     * Chooses the handler message after a fetch: 0 installs a new adapter, a positive value
     * refreshes the current one.
     */
    private int isset;

    /**
     * Row display mode set in getView: 1 start time only, 2 end time only, 3 both, and 0 when
     * neither is present.
     */
    private int x;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timelist);
        // Must follow setContentView, because the @ViewInject fields used on the next lines are
        // only filled from the inflated layout.
        ViewUtils.inject(this);
        TitleText.setText("定时开关机");
        BackButton.setBackgroundResource(R.drawable.nav_back);
        mac = getIntent().getStringExtra("mac");
        // Registers the click listeners once; the data itself is loaded in onResume.
        solve();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initdata();
        // The request completes asynchronously, so its callback reads isset after this reset.
        isset = 0;
    }

    private void initdata() {
        getuserdata();

    }

    /**
     * Needs both saved name and password; if either is empty, it sends the user to LandActivity
     * and closes this screen. The saved id is not checked and is sent as it is.
     */
    private void getuserdata() {
        SharedPreferences sp = getSharedPreferences("ClearAir", MODE_PRIVATE);
        String name = sp.getString("UserName", "");
        String pwd = sp.getString("UserPWD", "");
        String id = sp.getString("UserID", "");
        if ("".equals(name) || "".equals(pwd)) {
            Toast.makeText(TimeListActivity.this, "用户信息被清除，请重新登陆", Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(TimeListActivity.this,
                    LandActivity.class);
            startActivity(intent);
            finish();
            return;
        } else {
            httptimelist(id);
        }
    }

    private void httptimelist(String id) {
        // 定时信息列表
        HttpUtils timehttp = new HttpUtils();
        // Sets this HttpUtils instance's cache expiry to 3000 ms.
        timehttp.configCurrentHttpCacheExpiry(3000);
        RequestParams timeparams = new RequestParams();
        timeparams.addBodyParameter("userId", id);
        timeparams.addBodyParameter("mac", mac);
        timehttp.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.21/cleanAir/usergetOntimeByMacAndUserId",
                timeparams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // Both "result" and "list" are read before the "0" check, so a reply
                            // without "list" throws here and the list is left unchanged. A reply
                            // like {"result":"0","list":[{...}]} yields one row.
                            String JSresult = jsonObject.getString("result");
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("list");
                            if ("0".equals(JSresult)) {
                                if (Telist != null) {
                                    // Cleared before refilling, so repeated fetches do not
                                    // duplicate rows.
                                    Telist.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // 解析json添加到对应Telist中
                                    TimeDetail timeDetail = new TimeDetail();
                                    // Every field is read with getString, so one missing key
                                    // aborts the loop and leaves Telist holding only the entries
                                    // parsed so far.
                                    timeDetail.setOnTimeId(jsonArray
                                            .getJSONObject(i).getString(
                                                    "onTimeId"));
                                    timeDetail.setTime(jsonArray
                                            .getJSONObject(i)
                                            .getString("Time"));
                                    timeDetail.setEndTime(jsonArray
                                            .getJSONObject(i).getString(
                                                    "endTime"));
                                    timeDetail.setType(jsonArray.getJSONObject(
                                            i).getString("type"));
                                    timeDetail.setMsg(jsonArray.getJSONObject(i)
                                            .getString("msg"));
                                    timeDetail.setEndMsg(jsonArray
                                            .getJSONObject(i)
                                            .getString("endMsg"));
                                    timeDetail.setStatus(jsonArray
                                            .getJSONObject(i)
                                            .getString("status"));
                                    Telist.add(timeDetail);

                                }
                                // The ListView is changed through the handler rather than directly
                                // in this callback.
                                if (isset == 0) {
                                    handler.sendEmptyMessage(1);
                                } else if (isset > 0) {
                                    handler.sendEmptyMessage(2);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络超时，请检查网络");
                    }
                });
    }

    /**
     * Created as a field initializer, so it is bound to the thread that constructs the activity.
     * Case 2 casts the adapter already on the list, so it needs an earlier case 1.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                MyListAdapte adapter = new MyListAdapte();
                TimeList.setAdapter(adapter);
                break;
            case 2:
                MyListAdapte notifyadapter = (MyListAdapte) TimeList
                        .getAdapter();
                notifyadapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        };
    };

    // 删除定时
    private void deletetime(String id) {
        // Posts the entry's onTimeId. On result "0" it shows a toast and refetches through
        // getuserdata; any other result returns without feedback.
        HttpUtils deletetimehttp = new HttpUtils();
        RequestParams deletetimeparams = new RequestParams();
        deletetimeparams.addBodyParameter("onTimeId", id);

        deletetimehttp.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.21/cleanAir/userdeleteOnTimeByonTimeId",
                deletetimeparams, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            String JSresult = jsonObject.getString("result");
                            if ("0".equals(JSresult)) {
                                showToast("删除成功");
                                getuserdata();
                                return;
                            } else {
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络超时，请检查网络");
                    }
                });
    }

    // 改变定时开启或关闭
    private void changeusetime(String id, final String status) {
        // status is the new state to store, "0" or "1", as chosen by the row's switch in getView.
        // Success refetches the list the same way as deletion.
        HttpUtils changeusetimehttp = new HttpUtils();
        RequestParams changeusetimeparams = new RequestParams();
        changeusetimeparams.addBodyParameter("onTimeId", id);
        changeusetimeparams.addBodyParameter("status", status);

        changeusetimehttp.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.21/cleanAir/userchangeStatusForTime",
                changeusetimeparams, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            String JSresult = jsonObject.getString("result");
                            if ("0".equals(JSresult)) {
                                showToast("设置成功");
                                getuserdata();
                                return;
                            } else {
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络超时，请检查网络");
                    }
                });
    }

    private void solve() {

        BackRL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes only mac with no "change" extra, so SetTimeActivity gets no existing
                // entry to edit.
                Intent intent = new Intent(getBaseContext(),
                        SetTimeActivity.class);
                intent.putExtra("mac", mac);
                startActivity(intent);

            }
        });

        TimeList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Passes the entry's repeat type, id and times. Each time is cut to characters
                // 11–15, which for a "yyyy-MM-dd HH:mm:ss" value is "HH:mm"; an empty time is sent
                // as null.
                Intent intent = new Intent(getBaseContext(),
                        SetTimeActivity.class);
                intent.putExtra("mac", mac);
                intent.putExtra("howtimes", Telist.get(position).getType());
                intent.putExtra(
                        "timestr",
                        TextUtils.isEmpty(Telist.get(position).getTime()) ? null
                                : Telist.get(position).getTime()
                                        .substring(11, 16));
                intent.putExtra("endtimestr", TextUtils.isEmpty(Telist.get(
                        position).getEndTime()) ? null : Telist.get(position)
                        .getEndTime().substring(11, 16));
                intent.putExtra("timeid", Telist.get(position).getOnTimeId());
                intent.putExtra("change", "1");// 用来标记是修改还是新建定时
                startActivity(intent);
            }
        });

        TimeList.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // position is final so the dialog callback can read the entry after the listener
                // returns.
                Dialog.showSelectDialog(TimeListActivity.this,
                        "确定删除该时间设置吗？", new DialogClickListener() {

                            @Override
                            public void confirm() {
                                deletetime(Telist.get(position).getOnTimeId());
                            }

                            @Override
                            public void cancel() {
                                // do nothing
                            }
                        });

                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    // 重复周期转换
    public String repeatTime(String type) {
        String s = "";
        if ("everyDay".equals(type)) {
            s = " 每天";
        } else if ("one".equals(type)) {
            s = " 仅一次";
        } else if (type.contains("week")) {
            String newzidingyi = type.substring(5);
            String[] newzidingyis = newzidingyi.split(",");
            StringBuffer sb = new StringBuffer();
            if (newzidingyis.length > 0) {
                for (int i = 0; i < newzidingyis.length; i++) {
                    if ("1".equals(newzidingyis[i])) {
                        sb.append(" 周一");
                    } else if ("2".equals(newzidingyis[i])) {
                        sb.append(" 周二");
                    } else if ("3".equals(newzidingyis[i])) {
                        sb.append(" 周三");
                    } else if ("4".equals(newzidingyis[i])) {
                        sb.append(" 周四");
                    } else if ("5".equals(newzidingyis[i])) {
                        sb.append(" 周五");
                    } else if ("6".equals(newzidingyis[i])) {
                        sb.append(" 周六");
                    } else if ("7".equals(newzidingyis[i])) {
                        sb.append(" 周日");
                    }
                }
            }
            s = sb.toString();
        }

        return s;
    }

    /**
     * Reads Telist directly, so notifyDataSetChanged is enough to show a refill of the same list.
     */
    private class MyListAdapte extends BaseAdapter {

        @Override
        public int getCount() {
            return Telist.size();
        }

        @Override
        public Object getItem(int position) {
            return Telist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Reuses recycled row views and inflates only when none is offered.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.timelistview_childitem, null);
            }
            final TextView titleview = (TextView) convertView
                    .findViewById(R.id.item_time_textone);
            // Reset per row so the mode from the previous row is not carried over.
            x = 0;
            time = Telist.get(position).getTime();
            endtime = Telist.get(position).getEndTime();
            // 只有开机时间
            if (!TextUtils.isEmpty(time) && TextUtils.isEmpty(endtime)) {
                titleview.setText("开机时间:");
                x = 1;
            }
            // 只有关机时间
            else if (TextUtils.isEmpty(time) && !TextUtils.isEmpty(endtime)) {
                titleview.setText("关机时间:");
                x = 2;
            }

            // 有开机和关机时间
            else if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(endtime)) {
                titleview.setText("运行时段:");
                x = 3;
            }

            TextView childview = (TextView) convertView
                    .findViewById(R.id.item_time_texttwo);

            // 截取时间中的"时:分"部分
            if (x == 1) {
                // Same 11–16 substring as the item click: keeps only the hour and minute.
                childview.setText(time.substring(11, 16));
            } else if (x == 2) {
                childview.setText(endtime.substring(11, 16));
            } else if (x == 3) {
                childview.setText(time.substring(11, 16) + "—"
                        + endtime.substring(11, 16));
            }

            TextView howview = (TextView) convertView
                    .findViewById(R.id.item_time_textthree);
            howview.setText(repeatTime(Telist.get(position).getType()));

            ImageView opview = (ImageView) convertView
                    .findViewById(R.id.item_time_openimage);
            // Status "1" shows the seloff image and "0" shows selon; other values leave the
            // recycled image unchanged.
            if ("1".equals(Telist.get(position).getStatus())) {
                opview.setBackgroundResource(R.drawable.seloff);
            } else if ("0".equals(Telist.get(position).getStatus())) {
                opview.setBackgroundResource(R.drawable.selon);
            }
            // Set again on every bind, so the listener captures this row's position rather than
            // the one a recycled view last showed. A tap sends the opposite status.
            opview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("0".equals(Telist.get(position).getStatus())) {
                        changeusetime(Telist.get(position).getOnTimeId(), "1");
                    } else if ("1".equals(Telist.get(position).getStatus())) {
                        changeusetime(Telist.get(position).getOnTimeId(), "0");
                    }
                }
            });

            return convertView;
        }
    }
}
