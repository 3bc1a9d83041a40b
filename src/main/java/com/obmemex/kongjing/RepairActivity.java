/*
 * Collects a fault report (a description and a phone number) and POSTs it together with the stored
 * user id. The click handler checks the fields, shows a progress dialog and calls httprepair. On
 * result "0", httprepair opens RepairResultActivity with the returned order code. Any other result
 * shows the server's message.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class RepairActivity extends BaseActivity{
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.repair_edit)
	private EditText ShuruEdit;
	@ViewInject(R.id.repair_phone)
	private EditText PhoneEdit;
	@ViewInject(R.id.repair_button)
	private Button NextButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_repair);
		ViewUtils.inject(this);
		TitleText.setText("故障报修");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		solve();
	}
	private void solve(){
		NextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The description is checked before the phone, so when both are empty only the
				// description toast appears and nothing is sent.
				if(TextUtils.isEmpty(ShuruEdit.getText().toString())){
					showToast("报修单内容不能为空");
				}else if(TextUtils.isEmpty(PhoneEdit.getText().toString())){
					showToast("手机号码不能为空");
				}else{
					SharedPreferences sp = getSharedPreferences("ClearAir", MODE_PRIVATE);
					// A missing UserID falls back to an empty string, which is still sent as
					// feedBack.user.id.
					String id = sp.getString("UserID", "");
					showPD("提交中...",RepairActivity.this);
					httprepair(id,ShuruEdit.getText().toString(),PhoneEdit.getText().toString());
				}
			}
		});
		BackRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void httprepair(String id,String info,String phone){
		HttpUtils repairhttp = new HttpUtils();
		// Sets a 3000 ms cache expiry on this HttpUtils instance only, so a repeat submit after
		// that time is not answered from cache.
		repairhttp.configCurrentHttpCacheExpiry(3000);
		RequestParams repairparams = new RequestParams();
		repairparams.addBodyParameter("feedBack.user.id", id);
		repairparams.addBodyParameter("feedBack.info", info);
		repairparams.addBodyParameter("feedBack.phone", phone);
		repairhttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/cleanAir/cleanAir/useraddFeedBack", repairparams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject regJO = new JSONObject(responseInfo.result);
					String JSresult = regJO.getString("result");
					// optString returns an empty string when "orderCode" is absent, so a success
					// reply without a code still opens the result screen, just with an empty code.
					String JSCode = regJO.optString("orderCode");
					if("0".equals(JSresult)){
						canclePD();
						Intent re = new Intent(RepairActivity.this,RepairResultActivity.class);
						re.putExtra("ordercode", JSCode);
						// This form is not finished, so Back from the result screen returns to the
						// filled-in form.
						startActivity(re);
					}else{
						canclePD();
						// If "message" is missing, getString throws and the catch below shows the
						// data-error toast instead.
						showToast(regJO.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					canclePD();
					showToast("数据出错");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any request failure is reported as a network timeout, whatever its actual cause.
				canclePD();
				showToast("网络超时，请检查网络");
			}
		});
	}
}
