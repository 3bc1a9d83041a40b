/*
 * Lets the user name a device taken from the "result" and "groupid" extras and shows the device
 * MAC under the name field. The submit button is switched on and off by a watcher on the name
 * field. On submit, completeadd checks the stored login data and httpcomplete POSTs the group id,
 * name, MAC and control flag to the server. A "0" result returns to MainActivity.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.viewandutil.LogUtils;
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

public class RenameActivity extends BaseActivity {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.rename_edit)
	private EditText RenameEdit;
	@ViewInject(R.id.rename_button)
	private Button CompleteButton;
	@ViewInject(R.id.rename_textfour)
	private TextView Eqmac;
	/**
	 * Set once in onCreate and reused by httpcomplete as the device.mac parameter, so the title
	 * text and the request always carry the same value.
	 */
	private String Macaddress;
	private String Groupid;
	/**
	 * Kept so httpcomplete can read the "result" extra again for the control flag.
	 */
	private Intent Macintent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remane);
        ViewUtils.inject(this);
        Macintent = getIntent();
		// the "result" extra carries the device MAC at characters 8 to 20
		Macaddress = Macintent.getStringExtra("result").substring(8,20);
		Groupid = Macintent.getStringExtra("groupid");
        TitleText.setText("设备命名");
        Eqmac.setText("设备Mac："+Macaddress);
        // Before the first edit the button keeps whatever enabled state the layout gives it. Only
        // later text changes toggle it.
        changebutton();
        solve();
	}
	private void solve() {
		CompleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The progress dialog opens before the credential check, so every branch below
				// must close it or leave the screen.
				showPD("提交中...", RenameActivity.this);
				completeadd();
			}
		});
	}
	private void completeadd(){
		SharedPreferences sp = getSharedPreferences("ClearAir", MODE_PRIVATE);
		String name = sp.getString("UserName", "");
		String pwd = sp.getString("UserPWD", "");
		if(!"".equals(name) || !"".equals(pwd)){
			httpcomplete();
		}else{
			// When the stored login data is gone, the user is sent to BeforeLandActivity and this
			// screen is closed so Back does not return to it.
			showToast("用户信息被清除，请重新登陆");
			Intent intent = new Intent(RenameActivity.this, BeforeLandActivity.class);
			startActivity(intent);
			finish();
		}
	}
	private void httpcomplete(){ 
		HttpUtils Renamehttp = new HttpUtils();
		RequestParams Renameparams = new RequestParams();
		Renameparams.addBodyParameter("device.sort.id", Groupid);
		Renameparams.addBodyParameter("device.name", RenameEdit.getText().toString());
		Renameparams.addBodyParameter("device.mac", Macaddress);
		// The control flag is the single character at index 4 of the "result" extra, so the
		// extra's fifth character is sent as device.isControl.
		Renameparams.addBodyParameter("device.isControl", Macintent.getStringExtra("result").substring(4, 5));
		LogUtils.i("============="+"重命名"+Macintent.getStringExtra("result").substring(4, 5));
		Renamehttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/cleanAir/useraddDeviceToSort", Renameparams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 try {
					 JSONObject regJO = new JSONObject(responseInfo.result);
					 String JSresult = regJO.getString("result");
					 // A result of "0" closes the dialog and opens MainActivity, then finishes
					 // this screen. A result of "6" shows the server's "message" text and keeps
					 // the user here to edit the name.
					 if("0".equals(JSresult)){
						 canclePD();
						 showToast("命名成功");
						 Intent intent = new Intent(getBaseContext(),MainActivity.class);
						 startActivity(intent);
						 finish();
					 }
					 if("6".equals(JSresult)){
						 canclePD();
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
				// Network or HTTP failures close the dialog and show a naming-failed toast. The
				// typed name is kept so the user can try again.
				canclePD();
				showToast("命名失败");
			}
		});
	}
	private void changebutton(){
		RenameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // TextUtils.isEmpty is true only for null or zero length, so a name made only of
                // spaces still enables the button.
                if (!TextUtils.isEmpty(RenameEdit.getText())) {
                	CompleteButton.setEnabled(true);
                } else {
                	CompleteButton.setEnabled(false);
                }
            }
        });
	}
}
