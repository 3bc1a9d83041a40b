/*
 * Runs a sign-up form with four text fields, a button that requests a verification code, a
 * register button and two links to web pages. Text watchers enable the register button only while
 * all four fields have text. The code button posts the user name and starts a 60-second countdown
 * that locks the button. The register button checks that both passwords match, posts name,
 * password and code, and on a "0" result stores the name and password in SharedPreferences and
 * moves to BeforeLandActivity. Responses that arrive after the fragment is detached are dropped by
 * getActivity null checks.
 */
package com.obmemex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.obmemex.kongjing.BeforeLandActivity;
import com.obmemex.kongjing.WebXieyiActivity;
import com.obmemex.kongjing.WebYinsiActivity;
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
import org.json.JSONTokener;

/**
 * 注册
 * 
 */
public class RegisterFragment extends Fragment {

	@ViewInject(R.id.register_pwdtwo)
	private EditText AgainPwd;
	@ViewInject(R.id.register_code)
	private EditText Code;
	@ViewInject(R.id.register_pwd)
	private EditText PassWord;
	@ViewInject(R.id.register_name)
	private EditText UserName;
	@ViewInject(R.id.register_button)
	private Button RegisterButton;
	@ViewInject(R.id.register_code_button)
	private Button CodeButton;
	@ViewInject(R.id.register_textB)
	private TextView Xieyi;
	@ViewInject(R.id.register_textD)
	private TextView Yinsi;
	/**
	 * Created in onCreateView and started by the code button; its ticks change CodeButton.
	 */
	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_register, container, false);
		ViewUtils.inject(this, v);
		// 60 000 ms in 1 000 ms steps, so the button shows a falling seconds count for about a
		// minute.
		time = new TimeCount(60000, 1000);
		// Until the first edit in any field, RegisterButton keeps the enabled state from the
		// layout, because only the watchers change it.
		initview();
		solve();
		return v;
	}

	private void solve() {
		// Both links only open a web activity and send no data.
		Xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toxiyi = new Intent(getActivity(),
						WebXieyiActivity.class);
				startActivity(toxiyi);
			}
		});
		Yinsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toyinsi = new Intent(getActivity(),
						WebYinsiActivity.class);
				startActivity(toyinsi);
			}
		});
		RegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new request, so repeated taps send repeated registrations.
				HttpUtils Registerhttp = new HttpUtils();
				RequestParams Regparams = new RequestParams();
				Regparams.addBodyParameter("user.name", UserName.getText()
						.toString());
				Regparams.addBodyParameter("user.passWord", PassWord.getText()
						.toString());
				Regparams.addBodyParameter("code", Code.getText().toString());
				// Passwords are compared before any network call, and a mismatch shows a toast and
				// sends nothing. The comparison is exact and case-sensitive.
				String registerPwd = PassWord.getText().toString();
				String again = AgainPwd.getText().toString();
				if (registerPwd.equals(again)) {
					Registerhttp.send(HttpRequest.HttpMethod.POST,
							"http://203.0.113.21/cleanAir/userregist",
							Regparams, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									// The fragment may be detached when the reply arrives, and
									// Toast needs a non-null context.
									if (getActivity() != null)
										Toast.makeText(getActivity(), "网络超时，请检查网络",
												Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									if (getActivity() == null)
										return;
									try {
										// The body must be a JSON object with both "result" and
										// "message". A missing key throws JSONException and ends
										// in the 数据出错 toast. getString also turns a numeric 0 into
										// "0", so either form counts as success.
										JSONObject regJO = new JSONObject(
												responseInfo.result);
										String JSresult = regJO
												.getString("result");
										String JSmessage = regJO
												.getString("message");
										if ("0".equals(JSresult)) {
											// Name and password are read from the fields again
											// when the reply arrives, so edits made while the
											// request was pending are what get saved.
											SharedPreferences mPreferences = getActivity()
													.getSharedPreferences(
															"ClearAir", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = mPreferences
													.edit();
											editor.putString("UserName",
													UserName.getText()
															.toString());
											editor.putString("UserPWD",
													PassWord.getText()
															.toString());
											// commit writes synchronously before the next screen
											// starts.
											editor.commit();
											Intent intent = new Intent(
													getActivity(),
													BeforeLandActivity.class);
											startActivity(intent);
											// Finishing the host activity means Back does not
											// return to this form.
											getActivity().finish();
										} else {
											// Any result other than "0" shows the server's own
											// message text.
											Toast.makeText(getActivity(),
													JSmessage,
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(getActivity(), "数据出错",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					Toast.makeText(getActivity(), "两次输入的密码不一致",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		CodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked; no format rule is applied to the name before it is
				// sent.
				if (!TextUtils.isEmpty(UserName.getText())) {
					// The countdown starts before the request, so the button stays locked for the
					// full minute even if sending fails. onTick makes the button unclickable,
					// which stops this button from starting a second countdown mid-way.
					time.start();
					HttpUtils Codehttp = new HttpUtils();
					RequestParams Codeparams = new RequestParams();
					Codeparams.addBodyParameter("user.name", UserName.getText()
							.toString());
					Codehttp.send(HttpRequest.HttpMethod.POST,
							"http://203.0.113.21/cleanAir/usersendCode",
							Codeparams, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									if (getActivity() != null)
										Toast.makeText(getActivity(), "网络超时，请检查网络",
												Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// Null or empty bodies are skipped silently, as is any reply
									// after detaching.
									String dataJSOString = responseInfo.result;
									if (getActivity() != null
											&& !"".equals(dataJSOString)
											&& dataJSOString != null
											&& dataJSOString.length() > 0) {
										try {
											JSONTokener CodeJT = new JSONTokener(
													dataJSOString);
											JSONObject CodeJO = (JSONObject) CodeJT
													.nextValue();
											String JSresult = CodeJO
													.getString("result");
											// Only a "0" result produces a toast; other results
											// are silent.
											if ("0".equals(JSresult)) {
												Toast.makeText(getActivity(),
														"短信发送成功",
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											Toast.makeText(getActivity(), "数据出错",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
				}
			}
		});
	}

	private void initview() {
		changebutton();
	}

	/**
	 * 判断输入内容是否为空,以修改确定按钮可点击状态
	 */
	private void changebutton() {
		// The four watchers run the same check after every edit to their own field, so the
		// register button follows the latest state of all four. TextUtils.isEmpty checks length
		// only, so a field holding just spaces counts as filled.
		UserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(UserName.getText())
						&& !TextUtils.isEmpty(Code.getText())
						&& !TextUtils.isEmpty(PassWord.getText())
						&& !TextUtils.isEmpty(AgainPwd.getText())) {
					RegisterButton.setEnabled(true);
				} else {
					RegisterButton.setEnabled(false);
				}
			}

		});
		// Clearing the code field disables the button even when the other three are filled.
		Code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(UserName.getText())
						&& !TextUtils.isEmpty(Code.getText())
						&& !TextUtils.isEmpty(PassWord.getText())
						&& !TextUtils.isEmpty(AgainPwd.getText())) {
					RegisterButton.setEnabled(true);
				} else {
					RegisterButton.setEnabled(false);
				}
			}
		});
		PassWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(UserName.getText())
						&& !TextUtils.isEmpty(Code.getText())
						&& !TextUtils.isEmpty(PassWord.getText())
						&& !TextUtils.isEmpty(AgainPwd.getText())) {
					RegisterButton.setEnabled(true);
				} else {
					RegisterButton.setEnabled(false);
				}
			}
		});
		// The confirmation field is part of the same all-four check; whether the two passwords
		// match is only tested on tap.
		AgainPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(UserName.getText())
						&& !TextUtils.isEmpty(Code.getText())
						&& !TextUtils.isEmpty(PassWord.getText())
						&& !TextUtils.isEmpty(AgainPwd.getText())) {
					RegisterButton.setEnabled(true);
				} else {
					RegisterButton.setEnabled(false);
				}
			}
		});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Parameters pass straight to CountDownTimer. This class keeps no state of its own and
		 * works on the outer CodeButton.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label, clickability and normal background so a new code can be
			// requested.
			CodeButton.setText("获取验证码");
			CodeButton.setClickable(true);
			CodeButton.setBackgroundResource(R.drawable.normal_button);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability and background are reapplied on every tick, so nothing else needs to
			// lock the button at start.
			CodeButton.setClickable(false);
			CodeButton.setBackgroundResource(R.drawable.codepressed_button);
			// Integer division drops the remainder, so 42 300 ms left shows 42秒后重发.
			CodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
