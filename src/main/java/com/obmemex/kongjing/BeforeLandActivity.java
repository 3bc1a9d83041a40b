/*
 * Startup gate that decides where the user lands. Each time it resumes, it reads the saved
 * credentials from the ClearAir preferences. If both name and password are present it posts them
 * to the login endpoint; otherwise it goes straight to the login screen. Either way it replaces
 * itself with the main screen or the login screen, and a successful reply also refreshes the
 * cached profile fields that other screens read.
 */
package com.obmemex.kongjing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BeforeLandActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beforeland);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the check in onResume rather than onCreate repeats it whenever the screen
		// returns to the foreground, although every branch then finishes the activity.
		initvalue();
	}

	// 判断是否登陆过，登陆就去登陆验证
	private void initvalue() {
		SharedPreferences sp = getSharedPreferences("ClearAir",
				Context.MODE_PRIVATE);
		String name = sp.getString("UserName", "");
		String pwd = sp.getString("UserPWD", "");
		String token = sp.getString("Token", "");
		// An empty name or password, which is also the default when the key is missing, skips the
		// network call and opens LandActivity.
		if (("".equals(name)) || ("".equals(pwd))) {
			Intent intent = new Intent(BeforeLandActivity.this,
					LandActivity.class);
			startActivity(intent);
			finish();
		} else {
			verify(name, pwd, token);
		}

	}

	private void verify(String name, String pwd, String token) {
		HttpUtils Beforelandhttp = new HttpUtils();
		// Cached responses count as fresh for 3000 milliseconds.
		Beforelandhttp.configCurrentHttpCacheExpiry(3000);
		RequestParams Landparams = new RequestParams();
		Landparams.addBodyParameter("name", name);
		Landparams.addBodyParameter("password", pwd);
		if (token != null)
			Landparams.addBodyParameter("token", token);
		Beforelandhttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.21/cleanAir/useruserlogin", Landparams,

		new RequestCallBack<String>() {
			// A result of "0" means the login succeeded; any other value shows the server's
			// message and sends the user back to the login screen.
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject regJO = new JSONObject(responseInfo.result);

					String JSresult = regJO.getString("result");
					String JSmessage = regJO.getString("message");
					if ("0".equals(JSresult)) {
						String JSId = regJO.getString("userId");
						SharedPreferences mPreferences = getSharedPreferences(
								"ClearAir", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mPreferences.edit();

						editor.putString("UserID", JSId);
						String The_Name = regJO.getString("userName");
						editor.putString("UsertheName",
								The_Name);
						String touxiang = mPreferences.getString(
								"url", "");
						String neturl = regJO
								.getString("url");

						// urlchange is set to "1" when the returned avatar path differs from the
						// stored one, and "0" when it is the same. The comparison runs before url
						// is overwritten on the next line.
						if (neturl.equals(touxiang)) {
							editor.putString("urlchange", "0");
						} else {
							editor.putString("urlchange", "1");
						}
						editor.putString("url", regJO.getString("url"));
						editor.putString("UserType", regJO.getString("type"));
						editor.commit();
						
							Intent intent = new Intent(getBaseContext(),
									MainActivity.class);
							startActivity(intent);
							finish();
					} else {
						showToast(JSmessage);
						startActivity(new Intent(BeforeLandActivity.this,
								LandActivity.class));
						finish();
					}
				} catch (JSONException e) {
				}
			}

			// On a network failure the user still goes to MainActivity, and the cached profile
			// keeps its previous values.
			@Override
			public void onFailure(HttpException error, String msg) {
				Intent intent = new Intent(BeforeLandActivity.this,
						MainActivity.class);
				startActivity(intent);
				showToast("网络超时，请检查网络");
				finish();
			}
		});
	}

}
