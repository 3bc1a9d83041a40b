/*
 * Lists the user's device groups fetched from the server and lets the user move the device named
 * by the launching intent's "deviceid" extra into one of them, or open NameGroupActivityB to
 * create a new group for it. onCreate first reads stored credentials in getgroup, which either
 * sends the user back to login or starts the POST whose callback fills Eqgroup, attaches the
 * adapter and reveals the new-group row. Tapping a row posts the chosen sort id with the device id
 * and, on a "0" result, opens MainActivity. Eqgroup is shared by the network callback, the adapter
 * and the row click handler.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.bean.MyGroup;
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

public class AddGroupActivityB extends BaseActivity {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.addgroup_RL)
	private RelativeLayout AddNewRL;
	@ViewInject(R.id.addgroup_list)
	private ListView UserListView;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.addgroup_loading)
	private ProgressBar LoadingBar;
	private Intent Macintent;
	/**
	 * Group rows in server order, filled only by the list callback and read by position in the
	 * adapter and the row click handler.
	 */
	private ArrayList<MyGroup> Eqgroup = new ArrayList<MyGroup>();
	private MyListAdapte ml;

	/**
	 * Adapter over Eqgroup that shows each group's sort name; getItem returns that name string,
	 * not the MyGroup itself.
	 */
	private class MyListAdapte extends BaseAdapter {

		@Override
		public int getCount() {
			return Eqgroup.size();
		}

		@Override
		public Object getItem(int position) {
			return Eqgroup.get(position).getSortName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list supplies one and inflates the single-text layout
			// only when none exists.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.listview_childitemb,
						null);
			}
			TextView childview = (TextView) convertView
					.findViewById(R.id.listitem_childb_textone);
			childview.setText(getItem(position).toString());
			return convertView;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addgroup);
		ViewUtils.inject(this);
		TitleText.setText("添加到新分组");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		Macintent = getIntent();
		getgroup();
		initview();
		solve();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Relies on initview having created ml during onCreate; the refresh redraws rows from
		// whatever Eqgroup holds now.
		ml.notifyDataSetChanged();
	}

	private void initview() {
		ml = new MyListAdapte();
	}

	private void getgroup() {
		SharedPreferences sp = getSharedPreferences("ClearAir", MODE_PRIVATE);
		String name = sp.getString("UserName", "");
		String pwd = sp.getString("UserPWD", "");
		String id = sp.getString("UserID", "");
		// Only when both the stored name and password are empty does it go to BeforeLandActivity
		// and finish; if just one is empty the request is still sent with the stored UserID.
		if ("".equals(name) && "".equals(pwd)) {
			showToast("用户信息被清除，请重新登陆");
			Intent intent = new Intent(this, BeforeLandActivity.class);
			startActivity(intent);
			finish();
		} else {
			showPD("提交数据中...", this);
			// The dialog opened above is dismissed on every outcome of the callback: parsed reply,
			// bad JSON or network failure.
			httpgetgroup(id);
		}
	}
	
	private void httpgetgroup(String id) {
		HttpUtils Grouphttp = new HttpUtils();
		RequestParams Groupparams = new RequestParams();
		Groupparams.addBodyParameter("user.id", id);
		Grouphttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/cleanAir/usergetSortList",
				Groupparams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(responseInfo.result);
							String JSresult = regJO.getString("result");
							JSONArray regJA = regJO.getJSONArray("list");

							// Runs only after both "result" and "list" have parsed; a missing key
							// throws first and the catch dismisses the dialog instead.
							canclePD();
							// Only result "0" fills the list; any other value leaves the loading
							// bar showing and the new-group row hidden, with no message.
							if ("0".equals(JSresult)) {
								// Each entry needs an integer "sortId" and a string "sortName";
								// for example, an array of two entries adds two rows in array
								// order.
								for (int i = 0; i < regJA.length(); i++) {
									int sortid = regJA.getJSONObject(i).getInt(
											"sortId");
									String sortname = regJA.getJSONObject(i)
											.getString("sortName");
									MyGroup mg = new MyGroup();
									mg.setSortId(sortid);
									mg.setSortName(sortname);
									Eqgroup.add(mg);
								}
							
								// The adapter is attached after the loop, so the list appears with
								// all groups at once.
								UserListView.setAdapter(ml);
								LoadingBar.setVisibility(View.GONE);
								AddNewRL.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							canclePD();
							showToast("数据出错");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						canclePD();
						showToast("网络出错，请检查网络");
					}
				});
	}
	/**
	 * Posts the chosen sort id with the device id; on result "0" it opens MainActivity without
	 * finishing this activity, and any other result only dismisses the dialog.
	 */
	private void httpmovegroup(String sid  ,String did){
		HttpUtils MoveGrouphttp = new HttpUtils();
		RequestParams MoveGroupparams = new RequestParams();
		MoveGroupparams.addBodyParameter("sort.id", sid);
		MoveGroupparams.addBodyParameter("device.id", did);
		MoveGrouphttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/cleanAir/usermoveMacToNewSort",
				MoveGroupparams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(responseInfo.result);
							String JSresult = regJO.getString("result");
							canclePD();
							if ("0".equals(JSresult)) {
								Intent intent = new Intent(
										getBaseContext(), MainActivity.class);
								startActivity(intent);
							}
						} catch(JSONException e) {
							e.printStackTrace();
							canclePD();
							showToast("数据出错");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						canclePD();
						showToast("网络出错，请检查网络");
					}
				});
	}

	private void solve() {
		BackRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				showPD("添加中...", AddGroupActivityB.this);
				// The row position indexes Eqgroup directly because the adapter shows entries in
				// list order and no header row is added.
				String sid = String.valueOf(Eqgroup.get(position).getSortId());
				// The same "deviceid" extra is forwarded to NameGroupActivityB below, so both
				// paths move the same device.
				String did = Macintent.getStringExtra("deviceid");
				httpmovegroup(sid, did);
			}
		});
		AddNewRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						NameGroupActivityB.class);
				intent.putExtra("deviceid", Macintent.getStringExtra("deviceid"));
				startActivity(intent);
			}
		});
	}
}
