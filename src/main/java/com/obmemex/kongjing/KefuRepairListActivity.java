/*
 * Lists the signed-in user's repair orders in two tabs, in progress (type "1") and finished (type
 * "2"), and opens KefuDetailActivity for a tapped row. Each resume resets the list and fetches
 * type "1", and switching tabs calls httpkefurepair with the other type. A successful reply
 * refills KefuJinduList and posts message 1 to the handler, which attaches KefuListAdapter on the
 * first fill and otherwise notifies it. LoadType holds the latest requested type so that late
 * replies for an earlier tab are dropped.
 */
package com.obmemex.kongjing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.obmemex.bean.KefuJindu;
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

public class KefuRepairListActivity extends BaseActivity {
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;

	@ViewInject(R.id.kefurepairlist_radiogroup)
	private RadioGroup KefuRepairRadioGroup;
	@ViewInject(R.id.kefurepairlist_isdoing)
	private RadioButton KefuIsDoing;
	@ViewInject(R.id.kefurepairlist_isdone)
	private RadioButton KefuIsDone;
	@ViewInject(R.id.kefurepairlist_list)
	private ListView KefuListView;
	/**
	 * Backing data for the adapter: replaced by a new list on every resume and refilled in place
	 * by each accepted reply. The adapter reads this field on every call, so it always sees the
	 * current list.
	 */
	private ArrayList<KefuJindu> KefuJinduList;
	// 此变量用于判断listview是否首次设置adapter,默认为0，如果是首次设置为1，否则则持续更新数据
	private int isSetadapter = 0;
	/**
	 * Type of the most recent request, compared in onSuccess to discard stale replies.
	 */
	private String LoadType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kefurepairlist);

		ViewUtils.inject(this);
		TitleText.setText("我的保修单");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		solve();
	}

	private void solve() {
		BackRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		KefuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every extra comes from the KefuJindu at the clicked position; the detail screen
				// reads them back under the same keys, and its available action depends on the
				// status.
				Intent tokefudetail = new Intent(KefuRepairListActivity.this,
						KefuDetailActivity.class);
				// 订单号
				tokefudetail.putExtra("ordercode", KefuJinduList.get(position)
						.getOrderCode());
				// 维修状态
				tokefudetail.putExtra("status", KefuJinduList.get(position)
						.getStatus());
				// 单ID
				tokefudetail.putExtra("feedbackid", KefuJinduList.get(position)
						.getFeedBackId());
				// 故障原因
				tokefudetail.putExtra("info", KefuJinduList.get(position)
						.getInfo());
				// 地址
				tokefudetail.putExtra("address", KefuJinduList.get(position)
						.getAddress());
				// 电话
				tokefudetail.putExtra("phone", KefuJinduList.get(position)
						.getPhone());
				// 用户名
				tokefudetail.putExtra("username", KefuJinduList.get(position)
						.getUseName());
				startActivity(tokefudetail);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, including the return from the detail screen, so orders are
		// refetched and changed statuses show. Notifying the existing adapter here makes it show
		// the new empty list until the reply arrives, and resetting isSetadapter makes the handler
		// attach a fresh adapter then.
		KefuJinduList = new ArrayList<KefuJindu>();
		isSetadapter = 0;
		if (KefuListView.getAdapter() != null) {
			((KefuListAdapter) KefuListView.getAdapter()).notifyDataSetChanged();
		}
		// 初始化listview，加载正在维修的数据
		httpkefurepair("1");
		initview();
	}

	private void initview() {
		KefuRepairRadioGroup.check(R.id.kefurepairlist_isdoing);
		// 文本颜色设置
		KefuIsDoing.setTextColor(0xff2bb6d9);
		KefuIsDone.setTextColor(0x7f000000);
		KefuRepairRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.kefurepairlist_isdoing:
							KefuIsDoing.setTextColor(0xff2bb6d9);
							KefuIsDone.setTextColor(0x7f000000);
							// Leaving no button checked lets a tap on the already selected tab
							// fire the listener again and reload; clearCheck also calls this
							// listener with -1, which falls to the default case.
							KefuRepairRadioGroup.clearCheck();
							// 加载正在维修的数据
							httpkefurepair("1");
							break;
						case R.id.kefurepairlist_isdone:
							KefuIsDoing.setTextColor(0x7f000000);
							KefuIsDone.setTextColor(0xff2bb6d9);
							KefuRepairRadioGroup.clearCheck();
							// 加载已经完成的数据
							httpkefurepair("2");
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Posts the user id, the tab type and a single page of up to 999 orders, with the cache expiry
	 * set to 3000 ms. The id comes from the "ClearAir" preferences and is "" when absent.
	 */
	private void httpkefurepair(String type) {
		HttpUtils kefurepairhttp = new HttpUtils();
		kefurepairhttp.configCurrentHttpCacheExpiry(3000);
		RequestParams kefurepairparams = new RequestParams();
		SharedPreferences shp = getSharedPreferences("ClearAir",
				Activity.MODE_PRIVATE);
		String id = shp.getString("UserID", "");
		kefurepairparams.addBodyParameter("user.id", id);
		Log.e("aaa", "id是" + id);
		kefurepairparams.addBodyParameter("type", type);
		// Set before sending, so a later request overwrites it; e.g. sending "1" and then "2"
		// leaves LoadType at "2", and the reply to "1" is ignored when it arrives.
		LoadType = type;
		Log.e("aaa", "type是" + type);
		kefurepairparams.addBodyParameter("pageModel.pageIndex", "1");
		kefurepairparams.addBodyParameter("pageModel.pageSize", "999");
		kefurepairhttp.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/cleanAir/usergetFeedBackByUserIdAndType",
				kefurepairparams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!type.equals(LoadType)) {
							return;
						}
						try {
							Log.e("ccc", "维修单" + responseInfo.result);
							JSONObject regJO = new JSONObject(
									responseInfo.result);
							String JSresult = regJO.getString("result");
							// "list" is read before "result" is checked, so a reply without it
							// throws and shows the data-error toast even when the result is
							// non-zero. A non-"0" result that does carry a list leaves the current
							// rows unchanged.
							JSONArray regJA = regJO.getJSONArray("list");
							if ("0".equals(JSresult)) {
								if (KefuJinduList != null) {
									KefuJinduList.clear();
								}
								for (int i = 0; i < regJA.length(); i++) {
									KefuJindu abb = new KefuJindu();
									abb.setOrderCode(regJA.getJSONObject(i)
											.getString("orderCode"));
									abb.setStatus(regJA.getJSONObject(i)
											.getString("status"));
									abb.setFeedBackId(regJA.getJSONObject(i)
											.getString("feedBackId"));
									abb.setCreateDate(regJA.getJSONObject(i)
											.getString("createDate"));
									abb.setInfo(regJA.getJSONObject(i)
											.getString("info"));
									abb.setAddress(regJA.getJSONObject(i)
											.getString("address"));
									abb.setPhone(regJA.getJSONObject(i)
											.getString("phone"));
									abb.setUseName(regJA.getJSONObject(i)
											.getString("userName"));
									KefuJinduList.add(abb);
								}
								// Adapter changes are handed to the handler rather than made
								// inside the callback.
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(KefuRepairListActivity.this,
									"数据出错", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(KefuRepairListActivity.this,
								"网络超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Created while the activity is constructed, so its messages are handled on the main thread.
	 * Message 1 attaches a new KefuListAdapter the first time after isSetadapter is reset to 0,
	 * and afterwards only notifies the existing one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isSetadapter == 0) {
					KefuListAdapter kl = new KefuListAdapter();
					KefuListView.setAdapter(kl);
					isSetadapter = 1;
				} else if (isSetadapter != 0) {
					((KefuListAdapter) KefuListView.getAdapter())
							.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	/**
	 * Reads KefuJinduList on every call, so replacing or refilling the field takes effect at the
	 * next notify or setAdapter; item ids are the positions.
	 */
	private class KefuListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return KefuJinduList.size();
		}

		@Override
		public Object getItem(int position) {
			return KefuJinduList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused, and all three texts are rewritten each time
			// so a recycled row shows none of its old data.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.listview_kefuchilditem, null);
			}
			TextView titleview = (TextView) convertView
					.findViewById(R.id.listitem_kefuchild_textone);
			titleview.setText("报修单号："
					+ KefuJinduList.get(position).getOrderCode());
			TextView childview = (TextView) convertView
					.findViewById(R.id.listitem_kefuchild_texttwo);
			childview.setText("地址：" + KefuJinduList.get(position).getAddress());
			TextView statuview = (TextView) convertView
					.findViewById(R.id.listitem_kefuchild_textthree);
			statuview.setText("目前状态："
					+ toRepair(KefuJinduList.get(position).getStatus()));
			return convertView;
		}

	}

	/**
	 * Maps status codes to label text with the same grouping as the detail screen's steps: "2",
	 * "3", and "4" or "5" together; any other value gives null.
	 */
	private String toRepair(String num) {
		if ("2".equals(num)) {
			return "已接到报修单";
		} else if ("3".equals(num)) {
			return "已上门维修";
		} else if ("4".equals(num) || "5".equals(num)) {
			return "维修完成";
		}
		return null;
	}

}
