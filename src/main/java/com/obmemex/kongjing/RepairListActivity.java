/*
 * Lists the logged-in user's repair orders and lets the user open one or file a new one. Each
 * onResume checks the stored credentials and POSTs the user id for a single page of up to 999
 * orders. A successful reply refills Relist and sends message 1 to the handler, which installs a
 * new adapter. The adapter reads the same Relist that the item click handler uses to pass the
 * status, feedback id and order code to RepairProcessActivity.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.obmemex.bean.RePairDetail;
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

public class RepairListActivity extends BaseActivity {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.repairlist_button)
	private Button NextButton;
	@ViewInject(R.id.repairlist_list)
	private ListView RepairList;

	/**
	 * Shared by the HTTP callback, the adapter and the click listener. It is cleared and rebuilt
	 * on each successful load, so list positions always match rows.
	 */
	private ArrayList<RePairDetail> Relist = new ArrayList<RePairDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_repairlist);
		ViewUtils.inject(this);
		TitleText.setText("故障报修");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		solve();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initdata();
	}

	private void initdata() {
		getuserdata();
		// The listener is set again on each resume and replaces the previous one, so taps never
		// fire twice.
		RepairList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent toRepairRes = new Intent(RepairListActivity.this,RepairProcessActivity.class);
				// The clicked position indexes Relist directly, which matches the rows because
				// getView reads the same list at the same index.
				toRepairRes.putExtra("ReProcess", Relist.get(position).getStatus());
				toRepairRes.putExtra("feedbackid", Relist.get(position).getFeedBackId());
				toRepairRes.putExtra("ordercode", Relist.get(position).getOrderCode());
				startActivity(toRepairRes);
			}
		});
	}

	private void getuserdata() {
		SharedPreferences sp = getSharedPreferences("ClearAir", MODE_PRIVATE);
		String name = sp.getString("UserName", "");
		String pwd = sp.getString("UserPWD", "");
		String id = sp.getString("UserID", "");
		// Both the stored name and the stored password must be non-empty. Otherwise the user is
		// sent to LandActivity and this screen is finished.
		if (!"".equals(name) && !"".equals(pwd)) {
			httprepairdata(id);
		} else {
			Toast.makeText(RepairListActivity.this, "用户信息被清除，请重新登陆", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(RepairListActivity.this,LandActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void httprepairdata(String id) {
		HttpUtils repairhttp = new HttpUtils();
		repairhttp.configCurrentHttpCacheExpiry(3000);
		RequestParams repairparams = new RequestParams();
		repairparams.addBodyParameter("user.id", id);
		repairparams.addBodyParameter("pageModel.pageIndex", "1");
		// Page 1 with a page size of 999 fetches up to 999 orders in one request. Orders beyond
		// that are not loaded.
		repairparams.addBodyParameter("pageModel.pageSize", "999");
		repairhttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/cleanAir/usergetFeedBackByUserId", repairparams,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The raw response is written to the error log under the tag "bbb" before it
					// is parsed.
					Log.e("bbb",responseInfo.result);
					JSONObject regJO = new JSONObject(responseInfo.result);
					String JSresult = regJO.getString("result");
					// "list" is read before the result code is checked, so a reply without "list"
					// throws, is only printed, and leaves the previous rows on screen.
					JSONArray regJA = regJO.getJSONArray("list");
					// Any result other than "0" changes nothing and shows no message.
					if ("0".equals(JSresult)) {
						if (Relist != null) {
							Relist.clear();
						}
						for (int i = 0; i < regJA.length(); i++) {
							RePairDetail abb = new RePairDetail();
							// Each of the five fields is required. A missing one throws part-way
							// through, leaving Relist partly refilled with no adapter refresh
							// until the next load.
							abb.setOrderCode(regJA.getJSONObject(i).getString("orderCode"));
							abb.setStatus(regJA.getJSONObject(i).getString("status"));
							abb.setFeedBackId(regJA.getJSONObject(i).getString("feedBackId"));
							abb.setCreateDate(regJA.getJSONObject(i).getString("createDate"));
							abb.setInfo(regJA.getJSONObject(i).getString("info"));
							Relist.add(abb);
						}
						// The adapter is installed through the handler (what = 1) rather than
						// directly from this callback.
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the old rows stay visible and only a timeout toast appears.
				Toast.makeText(RepairListActivity.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void solve() {
		NextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getBaseContext(),RepairActivity.class);
				startActivity(intent);
			}
		});
		BackRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Maps a status code string to its progress text, with "2" and "3" sharing one message. For
	 * example, "4" gives the repaired, awaiting-review text. Any other value returns null, which
	 * the TextView shows as empty.
	 */
	private String toRepair(String num) {
		if ("0".equals(num)) {
			return "公司已收到报修信息";
		} else if ("1".equals(num)) {
			return "公司已与您取得联系";
		} else if ("2".equals(num) || "3".equals(num)) {
			return "指派维修人员上门服务";
		} else if ("4".equals(num)) {
			return "维修完成，待评价";
		} else if ("5".equals(num)) {
			return "已完成评价";
		}
		return null;
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that built the
	 * activity. Only what == 1 does anything.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A fresh adapter is set on each load instead of notifying the old one, which also
				// resets the list's scroll position.
				MyListAdapte rl = new MyListAdapte();
				RepairList.setAdapter(rl);
				break;
			}
		}
	};

	private class MyListAdapte extends BaseAdapter {

		@Override
		public int getCount() {
			return Relist.size();
		}

		@Override
		public Object getItem(int position) {
			return Relist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Every field is set again below so no stale text carries
			// over from an earlier row.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.listview_childitem, null);
			}
			TextView titleview = (TextView)convertView.findViewById(R.id.listitem_child_textone);
			titleview.setText("报修单号："+Relist.get(position).getOrderCode());
			TextView childview = (TextView)convertView.findViewById(R.id.listitem_child_texttwo);
			childview.setText(toRepair(Relist.get(position).getStatus()));
			ImageView imageview = (ImageView)convertView.findViewById(R.id.listitem_child_image);
			// Every row shows the same image whatever its status.
			imageview.setBackgroundResource(R.drawable.clearair);
			return convertView;
		}

	}

}
