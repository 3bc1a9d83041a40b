/*
 * Edits one timed on/off schedule for a single device and saves it to a remote server. The device
 * MAC, repeat type, existing start and end times, schedule id and a create-or-update flag arrive
 * as Intent extras in onCreate. onResume redraws the repeat label and the chosen times, and keeps
 * the cached device status string only when it belongs to this MAC. The set button slices that
 * status string into an OrderUtil and builds a power-on command and a power-off command. It then
 * posts them with today's date to either a create endpoint (settime) or an update endpoint
 * (setchangetime).
 */
package com.obmemex.kongjing;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quamevia.kongjing.R;
import com.obmemex.midea.MideaApp;
import com.obmemex.viewandutil.Dialog;
import com.obmemex.viewandutil.OrderUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTimeActivity extends BaseActivity
{

	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	// 返回按钮

	@ViewInject(R.id.title_text)
	private TextView TitleText;
	// title的文字

	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	// 返回键

	@ViewInject(R.id.settime_myopentime)
	private RelativeLayout OpenRL;

	@ViewInject(R.id.settime_timetextba)
	private TextView OpenTime;
	// 开机时间

	@ViewInject(R.id.settime_timetextaa)
	private TextView SetOpenTime;

	@ViewInject(R.id.settime_timetextab)
	private TextView SetOffTime;

	@ViewInject(R.id.settime_timetextbb)
	private TextView OffTime;
	// 关机时间

	@ViewInject(R.id.settime_timetextB)
	private TextView HowTimes;

	@ViewInject(R.id.settime_myofftime)
	private RelativeLayout OffRL;

	@ViewInject(R.id.settime_repeat)
	private RelativeLayout RepeatRL;

	@ViewInject(R.id.settime_optimejt)
	private ImageView Opjt;
	// 开机时间箭头

	@ViewInject(R.id.settime_offtimejt)
	private ImageView Offjt;
	// 关机时间箭头

	@ViewInject(R.id.title_fourbt)
	private TextView SettimeText;
	// 设置按钮

	private String howtimes;
	/**
	 * Start time as "HH:mm" with an ASCII colon, or null when none was given or picked; offtimestr
	 * uses the same form for the end time.
	 */
	private String optimestr;
	private String offtimestr;
	/**
	 * Schedule id from the caller; only sent to the server on the update path.
	 */
	private String timeid;
	/**
	 * "0" creates a new schedule and "1" updates the one named by timeid; any other value makes
	 * the set button do nothing after its checks pass.
	 */
	private String change;
	private String mac;
	/**
	 * Cached device status string, non-null only when its characters 12 to 24 equal mac; the set
	 * button reads fixed offsets from it up to index 72.
	 */
	private String mdatastr;
	/**
	 * Shared by both commands, so each command's power state must be set before its order() call.
	 */
	private OrderUtil mOrderUtil = new OrderUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settime);
		ViewUtils.inject(this);
		TitleText.setText("设置");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		SettimeText.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		mac = intent.getStringExtra("mac");
		// A missing repeat type falls back to "one", so repeatTime never receives null from here.
		howtimes = intent.getStringExtra("howtimes") == null ? "one" : intent
				.getStringExtra("howtimes");
		optimestr = intent.getStringExtra("timestr") == null ? null : intent
				.getStringExtra("timestr");
		offtimestr = intent.getStringExtra("endtimestr") == null ? null
				: intent.getStringExtra("endtimestr");
		change = intent.getStringExtra("change") == null ? "0" : intent
				.getStringExtra("change");
		timeid = intent.getStringExtra("timeid") != null ? intent
				.getStringExtra("timeid") : null;

		// Listeners are attached only after ViewUtils.inject has filled the view fields.
		solve();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the label reflects howtimes each time the page comes back to
		// the front.
		HowTimes.setText(repeatTime(howtimes));

		if ("0".equals(change))
		{
			Opjt.setVisibility(View.VISIBLE);
			Offjt.setVisibility(View.INVISIBLE);
			SetOpenTime.setTextColor(0xFF2AA59E);
			SetOffTime.setTextColor(0xFF878787);
		}
		else
		{
			// When both times exist, the start-time block below runs last, so the start row ends
			// up highlighted.
			if (offtimestr != null)
			{
				OffTime.setText(offtimestr);
				Opjt.setVisibility(View.INVISIBLE);
				Offjt.setVisibility(View.VISIBLE);
				SetOpenTime.setTextColor(0xFF878787);
				SetOffTime.setTextColor(0xFF2AA59E);
			}
			if (optimestr != null)
			{
				OpenTime.setText(optimestr);
				Opjt.setVisibility(View.VISIBLE);
				Offjt.setVisibility(View.INVISIBLE);
				SetOpenTime.setTextColor(0xFF2AA59E);
				SetOffTime.setTextColor(0xFF878787);
			}
		}

		// The cached string must be at least 24 characters long for this substring; otherwise it
		// throws.
		if (MideaApp.getInstance().getMacData() != null
				&& MideaApp.getInstance().getMacData().substring(12, 24)
						.equals(mac))
		{
			mdatastr = MideaApp.getInstance().getMacData();
		}
		else
		{
			mdatastr = null;
		}
	}

	public String repeatTime(String type)
	{
		String result = "";
		if ("everyDay".equals(type))
		{
			result = " 每天";
		}
		else if ("one".equals(type))
		{
			result = " 仅一次";
		}
		else if (type.contains("week"))
		{
			// substring(5) drops the first five characters before splitting; for example
			// "week,1,3" gives ["1","3"] and the label " 周一 周三".
			String[] newzidingyi = type.substring(5).split(",");
			StringBuffer sb = new StringBuffer();
			if (newzidingyi.length > 0)
			{
				for (int i = 0; i < newzidingyi.length; i++)
				{
					if ("1".equals(newzidingyi[i]))
					{
						sb.append(" 周一");
					}
					else if ("2".equals(newzidingyi[i]))
					{
						sb.append(" 周二");
					}
					else if ("3".equals(newzidingyi[i]))
					{
						sb.append(" 周三");
					}
					else if ("4".equals(newzidingyi[i]))
					{
						sb.append(" 周四");
					}
					else if ("5".equals(newzidingyi[i]))
					{
						sb.append(" 周五");
					}
					else if ("6".equals(newzidingyi[i]))
					{
						sb.append(" 周六");
					}
					else if ("7".equals(newzidingyi[i]))
					{
						sb.append(" 周日");
					}
				}
			}
			result = sb.toString();
		}
		// An unrecognised type that does not contain "week" yields an empty label.
		return result;

	}

	private void solve()
	{

		// Touching the back area opens the schedule list for the same MAC and closes this page;
		// returning false leaves the touch unconsumed.
		BackRL.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final Intent listIntent = new Intent(SetTimeActivity.this,
						TimeListActivity.class);
				listIntent.putExtra("mac", mac);
				// 前往定时控制列表界面
				startActivity(listIntent);
				finish();// 关闭当前页面
				return false;
			}
		});

		RepeatRL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// confirm matches these exact texts, so any change here must also be made in the
				// branches below.
				final String[] items =
				{ "仅一次", "每天", "自定义" };

				Dialog.showListDialog(SetTimeActivity.this, "请选择重复次数", items,
						new Dialog.DialogItemClickListener()
						{
							@Override
							public void confirm(String result)
							{
								if ("仅一次".equals(result))
								{
									// 将选中的参数值传给方法，同时将次数设置为得到的值
									howtimes = "one";
									// Posting message 1 makes the Handler redraw the repeat label
									// from the new howtimes.
									handler.sendEmptyMessage(1);
								}
								else if ("每天".equals(result))
								{
									howtimes = "everyDay";
									handler.sendEmptyMessage(1);
								}
								else if ("自定义".equals(result))
								{
									// The custom choice hands the full current state to another
									// screen instead of changing howtimes here.
									Intent tozidingyi = new Intent(
											SetTimeActivity.this,
											ZidingyiActivity.class);
									tozidingyi.putExtra("mac", mac);
									tozidingyi.putExtra("timestr", optimestr);
									tozidingyi.putExtra("endtimestr",
											offtimestr);
									tozidingyi.putExtra("timeid", timeid);
									tozidingyi.putExtra("change", change);
									startActivity(tozidingyi);
								}

							}
						});
			}
		});

		OpenRL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SetOpenTime.setTextColor(0xFF2AA59E);
				SetOffTime.setTextColor(0xFF878787);
				Opjt.setVisibility(View.VISIBLE);
				Offjt.setVisibility(View.INVISIBLE);
				final Calendar calendar = Calendar.getInstance();
				// The picker opens at the current time in 24-hour mode.
				new TimePickerDialog(SetTimeActivity.this, new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker tp, int hour, int min)
					{
						String myhour, mymin;
						if (hour < 10)
						{
							myhour = "0" + hour;
						}
						else
						{
							myhour = "" + hour;
						}
						if (min < 10)
						{
							mymin = "0" + min;
						}
						else
						{
							mymin = "" + min;
						}
						// The label uses a full-width colon, while the stored value uses an ASCII
						// colon because ":00" is appended to it later; for example 7 and 5 store
						// "07:05".
						OpenTime.setText(myhour + "：" + mymin);
						optimestr = myhour + ":" + mymin;
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar
						.get(Calendar.MINUTE), true).show();

			}
		});

		OffRL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SetOpenTime.setTextColor(0xFF878787);
				SetOffTime.setTextColor(0xFF2AA59E);
				Opjt.setVisibility(View.INVISIBLE);
				Offjt.setVisibility(View.VISIBLE);

				final Calendar calendar = Calendar.getInstance();
				new TimePickerDialog(SetTimeActivity.this, new TimePickerDialog.OnTimeSetListener()
				{

					@Override
					public void onTimeSet(TimePicker tp, int hour, int min)
					{
						String myhour, mymin;
						if (hour < 10)
						{
							myhour = "0" + hour;
						}
						else
						{
							myhour = "" + hour;
						}
						if (min < 10)
						{
							mymin = "0" + min;
						}
						else
						{
							mymin = "" + min;
						}
						OffTime.setText(myhour + "：" + mymin);
						offtimestr = myhour + ":" + mymin;
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar
						.get(Calendar.MINUTE), true).show();

			}
		});

		SettimeText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mdatastr != null)
				{
					// Status fields are read by position, so mdatastr needs at least 72
					// characters.
					mOrderUtil.setKJIP(mdatastr.substring(4, 12));
					mOrderUtil.setKJMac(mdatastr.substring(12, 24));
					mOrderUtil.setKJState(mdatastr.substring(2, 4));
					mOrderUtil.setKJInState(mdatastr.substring(68, 70));
					mOrderUtil.setKJFeed(mdatastr.substring(70, 72));
					
					String demo = "";
					String enddemo = "";

					// Each command is built right after its own state is set, so demo carries "01"
					// and enddemo carries "00"; an unset time leaves its command empty.
					if (optimestr != null)
					{
						mOrderUtil.setKJInState("01");// 开机操作
						mOrderUtil.getToken();
						demo = mOrderUtil.order();
					}
					if (offtimestr != null)
					{
						mOrderUtil.setKJInState("00");// 关机操作
						mOrderUtil.getToken();
						enddemo = mOrderUtil.order();
					}
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String data = null;
					String enddata = null;
					// Both times are sent on today's date, e.g. "07:05" becomes "yyyy-MM-dd
					// 07:05:00" with today filled in.
					if (!TextUtils.isEmpty(optimestr))
					{
						data = sDateFormat.format(new Date()) + " "
								+ optimestr + ":00";
					}
					if (!TextUtils.isEmpty(offtimestr))
					{
						enddata = sDateFormat.format(new Date()) + " "
								+ offtimestr + ":00";
					}

					SharedPreferences prefs = getSharedPreferences("ClearAir",
							Activity.MODE_PRIVATE);
					String id = prefs.getString("UserID", "");
					// Requires a stored user id, at least one chosen time, a start time that is
					// not empty and a known MAC; otherwise an error toast is shown.
					if (id != null && !"".equals(id)
							&& ((optimestr != null || offtimestr != null))
							&& !"".equals(optimestr) && mac != null)
					{
						// The create call sends the user id, and the update call sends the
						// schedule id instead.
						if ("0".equals(change))
						{
							settime(howtimes, data, enddata, demo, enddemo,
									mac, id);
						}
						else if ("1".equals(change))
						{
							setchangetime(howtimes, timeid, demo, enddemo,mac,data,enddata);
						}
					}
					else
					{
						showToast("数据出错");
					}
				}
				else if (mdatastr == null)
				{
					showToast("数据出错，无法设置时间");
				}
			}
		});
	}

	/**
	 * Created when the activity object is built, so its messages are handled on the main thread
	 * where views may be touched.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				HowTimes.setText(repeatTime(howtimes));
				break;
			}
		}
	};
	
	// 设置定时设置重复
		private void settime(String type, String data, String enddata,
				String msg, String endmsg, String mac, String id)
		{
			// Posts a new schedule as form fields prefixed "onTime."; a JSON field result of "0"
			// means success.
			HttpUtils settimehttp = new HttpUtils();
			RequestParams settimeparams = new RequestParams();
			settimeparams.addBodyParameter("onTime.type", type);
			settimeparams.addBodyParameter("onTime.beginDate", data);
			settimeparams.addBodyParameter("onTime.endDate", enddata);
			settimeparams.addBodyParameter("onTime.msg", msg);
			settimeparams.addBodyParameter("onTime.endMsg", endmsg);
			settimeparams.addBodyParameter("onTime.mac", mac);
			settimeparams.addBodyParameter("onTime.userId", id);
			settimehttp.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10/cleanAir/usersavaOnTimeByMac",
					settimeparams, new RequestCallBack<String>()
					{
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							try
							{
								JSONObject result = new JSONObject(
										responseInfo.result);
								// getString throws JSONException when the key is absent, which
								// lands in the catch below.
								String JSresult = result.getString("result");
								if ("0".equals(JSresult))
								{
									showToast("定时设置成功");
								}
								else
								{
									showToast("定时设置失败");
								}

							}
							catch (JSONException e)
							{
								// A response that is not valid JSON only logs the stack trace, and
								// the user sees no toast.
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							showToast("定时设置失败");
						}
					});

		}

		// 更改重复定时设置
		private void setchangetime(String type, String id, String msg,
				String endmsg, String mac,String data,String enddata)
		{
			// Same request and reply handling as settime, but it sends the schedule id and no user
			// id.
			HttpUtils settimehttp = new HttpUtils();
			RequestParams settimeparams = new RequestParams();
			settimeparams.addBodyParameter("onTime.type", type);
			settimeparams.addBodyParameter("onTime.id", id);
			settimeparams.addBodyParameter("onTime.msg", msg);
			settimeparams.addBodyParameter("onTime.mac", mac);
			settimeparams.addBodyParameter("onTime.beginDate", data);
			settimeparams.addBodyParameter("onTime.endDate", enddata);
			settimeparams.addBodyParameter("onTime.endMsg", endmsg);
			
			settimehttp.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10/cleanAir/userupdateOntime",
					settimeparams, new RequestCallBack<String>()
					{
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							try
							{
								JSONObject result = new JSONObject(
										responseInfo.result);
								String JSresult = result.getString("result");
								if ("0".equals(JSresult))
								{
									showToast("定时设置成功");
								}
								else
								{
									showToast("定时设置失败");
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							showToast("定时设置失败");
						}
					});
		}

}
