/*
 * Screen for naming a new device group. The confirm button is enabled once the name field is
 * non-empty. Pressing it first checks that stored credentials exist, then posts the user id and
 * the name to the create-group endpoint. On success it opens RenameActivity with the new group id,
 * passes on the "result" extra this screen was started with, and finishes.
 */
package com.obmemex.kongjing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class NameGroupActivity extends BaseFragmentActivity {
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.namegroup_name)
	private EditText GroupName;
	@ViewInject(R.id.namegroup_button)
	private Button ConfirmButton;
	
	/**
	 * The intent is kept from getIntent in onCreate so the network callback can later forward its
	 * "result" extra to RenameActivity.
	 */
	private Intent Macintent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_namegroup);
		ViewUtils.inject(this);
		TitleText.setText("分组命名");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		
		Macintent=getIntent();
		
		initview();
		solve();
	}

	private void initview() {
		// button 颜色
		changebutton();
	}
	
	/** 处理监听事件 */
	private void solve() {
		BackRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addgroup();
			}
		});
		
	}
	
	/** 先判断说否登录 */
	private void addgroup() {
		SharedPreferences sp=getSharedPreferences("ClearAir", Context.MODE_PRIVATE);
		String name=sp.getString("UserName", "");
		String pwd=sp.getString("UserPWD", "");
		String id=sp.getString("UserID", "");
		// The user is sent back to BeforeLandActivity only when both the stored name and password
		// are absent. If either one is present, the request goes ahead with whatever UserID is
		// stored.
		if ("".equals(name)&&"".equals(pwd)) {
			showToast("用户信息被清除，请重新登陆");
			Toast.makeText(this, "用户信息被清除，请重新登陆", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, BeforeLandActivity.class);
			startActivity(intent);
			// Finishing means the user cannot return to this screen without going through login
			// again.
			finish();
		}else {
			// The dialog opened here is closed on every callback branch.
			showPD("提交中...", this);
			httpaddgroup(id);
		}
	}
	
	/** http请求添加新分组*/
    private void httpaddgroup(String id) {
        // No cache expiry is configured here, unlike the login and message requests.
        HttpUtils AddGrouphttp = new HttpUtils();
        RequestParams AddGroupparams = new RequestParams();
        AddGroupparams.addBodyParameter("sort.user.id", id);
        AddGroupparams.addBodyParameter("sort.name", GroupName.getText().toString());
        AddGrouphttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/cleanAir/usercreateNewSort",AddGroupparams,new RequestCallBack<String>() {
        	
        	@Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
    				JSONObject regJO=new JSONObject(responseInfo.result);
    				String JSresult=regJO.getString("result");
    				// optInt yields 0 when id is absent or not numeric, so a successful reply
    				// without an id still proceeds with groupid "0".
    				int JSId=regJO.optInt("id");
    				canclePD();
    				if ("0".equals(JSresult)) {
    					showToast("创建新分组成功");
    					Intent intent=new Intent(getBaseContext(), RenameActivity.class);
    					// The id is passed as a string extra; for example, 12 becomes "12".
    					intent.putExtra("groupid", String.valueOf(JSId));
    					// getStringExtra returns null when the starting intent carried no result,
    					// and that null is forwarded unchanged.
    					intent.putExtra("result", Macintent.getStringExtra("result"));
    					startActivity(intent);
    					NameGroupActivity.this.finish();
					}else {
						// The failure text comes from the server; if the message field is missing,
						// this throws and the generic data error is shown instead.
						showToast(regJO.getString("message"));
					}
				} catch (JSONException e) {
					// The dialog is closed here too, because a parse failure before canclePD on
					// the success path would otherwise leave it showing.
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
	
	/** 设置button状态 */
	private void changebutton() {
		GroupName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// TextUtils.isEmpty checks only for null or zero length, so a name made only of
				// spaces still enables the button.
				if (TextUtils.isEmpty(GroupName.getText())) {
					ConfirmButton.setEnabled(false);
				}else {
					ConfirmButton.setEnabled(true);
				}
			}
		});
	}
}
