/*
 * Login screen: it collects a user name and password and keeps the login button disabled until
 * both are non-empty. The login button posts the name, password and any stored token to the login
 * endpoint. On a "0" result it writes the account details into the "ClearAir" SharedPreferences,
 * records whether the avatar URL changed, opens MainActivity and finishes itself; any other result
 * shows the server's message. The register and forgot-password links each start their own
 * activity. ViewUtils.inject must run after setContentView so the annotated fields are bound
 * before initview uses them.
 */
package com.obmemex.kongjing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

/** 登录页*/
@SuppressLint("ShowToast")
public class LandActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These fields are filled by ViewUtils.inject from the layout ids in the annotations, so they
	 * stay null until onCreate has injected them.
	 */
	@ViewInject(R.id.land_name)
	private EditText UserName;
	@ViewInject(R.id.land_pwd)
	private EditText UserPwd;
	@ViewInject(R.id.land_button)
	private Button LandButton;
	@ViewInject(R.id.land_register)
	private TextView ToRegister;
	@ViewInject(R.id.land_forget)
	private TextView ForgetPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature requested just above takes effect only because it comes before
		// setContentView.
		setContentView(R.layout.activity_land);
		ViewUtils.inject(this);
		initview();
	}

	private void initview() {
		//给 注册，忘记密码设置下划线
		ToRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		ForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		//未输入内容，button置灰
		changebutton();
		
		// The activity itself handles all three clicks, and onClick tells them apart by view id.
		LandButton.setOnClickListener(this);
		ToRegister.setOnClickListener(this);
		ForgetPwd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.land_button:
			//读取保存的Token
			SharedPreferences sp=getSharedPreferences("ClearAir", Context.MODE_PRIVATE);
			// A missing Token reads as the empty string, and that value is still sent as the token
			// parameter.
			String token=sp.getString("Token", "");
			// The progress dialog opened here is closed by canclePD on the success path, the JSON
			// error path and the network failure path.
			showPD("登陆中...", LandActivity.this);
			verify(token);
			break;
		case R.id.land_register:
			Intent registerIntent=new Intent(LandActivity.this,RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.land_forget:
			Intent forgetIntent=new Intent(LandActivity.this,ForgetPassWordActivity.class);
			startActivity(forgetIntent);
			break;
		default:
			break;
		}
	}
	
	/** http请求登录账号*/
	private void verify(String token) {
        HttpUtils Landhttp = new HttpUtils();
        // For this HttpUtils instance, xUtils may reuse a cached response for up to 3000
        // milliseconds.
        Landhttp.configCurrentHttpCacheExpiry(3000);
        
        RequestParams Landparams = new RequestParams();
        // The field text is read when verify runs, so the request carries what was typed at the
        // moment of the click.
        Landparams.addBodyParameter("name", UserName.getText().toString());
        Landparams.addBodyParameter("password", UserPwd.getText().toString());
        if (token!=null) {
        	Landparams.addBodyParameter("token", token);
		}
        Landhttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/cleanAir/useruserlogin",Landparams,new RequestCallBack<String>() {
        	
        	@Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
    				// The reply must be a JSON object with string fields result and message; if
    				// either is missing, a JSONException is thrown and handled in the catch below.
    				JSONObject regJO=new JSONObject(responseInfo.result);
    				String JSresult=regJO.getString("result");
    				String JSmessage=regJO.getString("message");
    				canclePD();
    				// Only the string "0" counts as success; any other value shows the server's
    				// message to the user.
    				if ("0".equals(JSresult)) {
    					String JSId=regJO.getString("userId");
    					
    					//登录    
    					SharedPreferences mPreferences=getSharedPreferences("ClearAir",Context.MODE_PRIVATE);
    					//实例化SharedPreferences.Editor对象
    					SharedPreferences.Editor editor = mPreferences.edit();
    					//用putString的方法保存数据 
    					editor.putString("UserName", UserName.getText().toString());
    					editor.putString("UserPWD", UserPwd.getText().toString());
    					editor.putString("UserID", JSId);
    					editor.putString("UsertheName", regJO.getString("userName"));
    					// The new avatar URL is compared with the one saved by the previous login:
    					// saved "a.png" and new "a.png" store urlchange "0", while saved "a.png"
    					// and new "b.png" store "1". After that, url is overwritten with the new
    					// value.
    					String touxiang=mPreferences.getString("url", "");
    					if (regJO.getString("url").equals(touxiang)) {
    						editor.putString("urlchange", "0");
						}else{
							editor.putString("urlchange", "1");
						}
    					editor.putString("url", regJO.getString("url"));
    					editor.putString("UserType", regJO.getString("type"));
    					
    					//提交commit
    					editor.commit();
    					
    					// commit has already written the preferences synchronously, so
    					// MainActivity reads the new values when it starts.
    					Intent intent=new Intent(getBaseContext(), MainActivity.class);
    					startActivity(intent);
    					// Finishing removes the login screen, so pressing back from MainActivity
    					// does not return here.
    					LandActivity.this.finish();
					}else {
						showToast(JSmessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The dialog is closed here as well, because the canclePD on the success path
					// is reached only if result and message both parsed.
					canclePD();
					showToast("数据出错");
				}
            }
            
            @Override
            public void onFailure(HttpException error, String msg) {
            	// Any transport error reaches this callback, not only timeouts, and each one shows
            	// the timeout message.
            	canclePD();
            	showToast("网络超时，请检查网络");
            }
        });
	}

	/** 设置button状态*/
	private void changebutton() {
		
		UserName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers apply the same check to both fields, so an edit in either field
				// re-evaluates the pair. For example, a name of "a" with an empty password keeps
				// the button disabled.
				if (TextUtils.isEmpty(UserName.getText())||TextUtils.isEmpty(UserPwd.getText())) {
					LandButton.setEnabled(false);
				}else {
					LandButton.setEnabled(true);
				}
			}
		});
		// This applies the same rule as the name watcher, so the button follows whichever field
		// changed last.
		UserPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(UserName.getText())||TextUtils.isEmpty(UserPwd.getText())) {
					LandButton.setEnabled(false);
				}else {
					LandButton.setEnabled(true);
				}
			}
		});
	}
}
