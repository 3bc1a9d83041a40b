/*
 * Runs a password-reset screen where the user enters a name, an SMS code and a new password twice.
 * The code button posts the name to a send-code endpoint and starts a 60-second TimeCount that
 * keeps the button disabled and shows the seconds left. The submit button is enabled only while
 * all four fields hold text. On submit, the two passwords must match before name, password and
 * code are posted. A result of "0" stores the name and password in the "ClearAir" preferences,
 * opens BeforeLandActivity and finishes the host activity.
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
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.obmemex.kongjing.BeforeLandActivity;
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
 * 验证码获取和两次输入密码不一致的问题
 */
public class ForgetPassWordFragment extends Fragment {

	// 忘记密码和提交按钮
	@ViewInject(R.id.forgetpwd_button)
	private Button ForgetPWDButton;

	/**
	 * Created in onCreateView and started by the code button. Its callbacks restyle CodeButton, so
	 * it must not tick before the views are injected.
	 */
	private TimeCount time;

	// 用户名，验证码,密码
	@ViewInject(R.id.forgetpwd_name)
	private EditText UserName;

	@ViewInject(R.id.forgetpwd_pwd)
	private EditText PassWord;

	@ViewInject(R.id.forgetpwd_pwdtwo)
	private EditText AgainPwd;

	@ViewInject(R.id.forgetpwd_code)
	private EditText Code;

	@ViewInject(R.id.forgetpwd_code_button)
	private Button CodeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_forgetpwd, container, false);

		// Fills every @ViewInject field from the inflated view. It must run before initview and
		// solve, which dereference those fields.
		ViewUtils.inject(this, v);

		// 时间倒计时的类，60s,并且每隔一秒执行一次
		time = new TimeCount(60000, 1000);

		// Installs the text watchers that gate the submit button. solve then attaches the click
		// handlers.
		initview();

		solve();

		return v;
	}

	/**
	 * Wires the two click handlers. Both read field text at click time, not at setup, so later
	 * edits are what get sent.
	 */
	private void solve() {
		// 找回密码点击成功后的效果，应该跳转至登陆界面
		ForgetPWDButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new HttpUtils and parameter set are built on every click, so repeated clicks
				// send independent requests.
				HttpUtils Forgethttp = new HttpUtils();
				RequestParams Forpwdparams = new RequestParams();
				Forpwdparams.addBodyParameter("name", UserName.getText()
						.toString());
				Forpwdparams.addBodyParameter("password", PassWord.getText()
						.toString());
				Forpwdparams.addBodyParameter("code", Code.getText().toString());

				String FPpwd = PassWord.getText().toString();

				String FPagainpwd = AgainPwd.getText().toString();

				// 两次密码不一致时不提交
				if (FPpwd.equals(FPagainpwd)) {
					Forgethttp.send(
							HttpRequest.HttpMethod.POST,
							"http://203.0.113.10/cleanAir/userfindPassByCode",
							Forpwdparams, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// The callback can arrive after the fragment is detached.
									// getActivity() is then null and no toast is shown.
									if (getActivity() != null)
										Toast.makeText(getActivity(), "网络超时，请检查网络",
												Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// Bails out when detached, because the success path below
									// needs the activity for preferences, the intent and finish().
									if (getActivity() == null)
										return;
									try {
										// getString throws JSONException if either "result" or
										// "message" is absent. That includes "message" on success,
										// which leaves the exception to the catch below with
										// nothing shown to the user.
										JSONObject regJO = new JSONObject(
												responseInfo.result);

										String JSresult = regJO
												.getString("result");
										String JSmessage = regJO
												.getString("message");
										// "0" is treated as success. Any other result shows the
										// server's message text instead.
										if ("0".equals(JSresult)) {

											// Saves under the keys "UserName" and "UserPWD".
											// commit() writes synchronously before the next screen
											// starts.
											SharedPreferences mPreferences = getActivity()
													.getSharedPreferences(
															"ClearAir",
															Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = mPreferences
													.edit();
											editor.putString("UserName",
													UserName.getText()
															.toString());
											editor.putString("UserPWD",
													PassWord.getText()
															.toString());
											editor.commit();

											Intent intent = new Intent(
													getActivity(),
													BeforeLandActivity.class);
											startActivity(intent);
											// Finishing the host activity means back does not
											// return to this form after a successful reset.
											getActivity().finish();

										} else {

											Toast.makeText(getActivity(),
													JSmessage,
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});

				} else {
					Toast.makeText(getActivity(), "两次输入的密码不一致",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 发送验证码
		CodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty name the click does nothing. No countdown starts and no request is
				// made.
				if (!TextUtils.isEmpty(UserName.getText())) {
					// The countdown starts before the request and is not cancelled by onFailure,
					// so the button stays locked for 60 s even when sending fails.
					time.start();
					// 网络操作得到验证码并且发送
					HttpUtils Codehttp = new HttpUtils();
					RequestParams Codeparams = new RequestParams();
					// This endpoint takes the name under "user.name", while the submit request
					// uses "name".
					Codeparams.addBodyParameter("user.name", UserName.getText()
							.toString());
					Codehttp.send(HttpRequest.HttpMethod.POST,
							"http://203.0.113.10/cleanAir/userpassWordSendCode",
							Codeparams, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;

									// Empty bodies and detached fragments are ignored silently.
									if (getActivity() == null || "".equals(result) || result == null
											|| result.length() <= 0) {

									} else {

										try {
											// nextValue parses the first JSON value of the body,
											// which is then read as an object.
											JSONTokener codeJT = new JSONTokener(
													result);
											JSONObject codeJO = (JSONObject) codeJT
													.nextValue();

											String JSresult = codeJO
													.getString("result");

											// Only success is reported. Other result codes and
											// JSON errors produce no feedback.
											if ("0".equals(JSresult)) {

												Toast.makeText(getActivity(),
														"短信发送成功",
														Toast.LENGTH_SHORT)
														.show();
											}

										} catch (JSONException e) {

										}
									}
								}
							});
				}

			}
		});

	}

	/**
	 * Also sets the submit label. The watchers only react to edits, so the button's enabled state
	 * comes from the layout until the first keystroke.
	 */
	private void initview() {
		ForgetPWDButton.setText("提交");

		// 添加一个监视器，如果各个编辑框都有内容，就可以点击提交按钮。
		changebutton();
	}

	/**
	 * Inner class, so it reaches CodeButton on the enclosing fragment.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label, clickability and normal background once the 60 s have elapsed.
			CodeButton.setText("获取验证码");
			CodeButton.setClickable(true);
			CodeButton.setBackgroundResource(R.drawable.normal_button);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-applied on every tick. The seconds shown use integer division, e.g. 42500 ms left
			// gives 42500/1000 = 42, shown as "42秒后重发".
			CodeButton.setClickable(false);
			CodeButton
					.setBackgroundResource(R.drawable.codepressed_button);
			CodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * 添加一个监视器 ， 如果有任意一个编辑框被修改，则都遍历一次整个编辑框。如果都有了显示，使得button可以点，如果有空的，就使其无法点
	 */
	private void changebutton() {

		// The four watchers are identical. Each re-checks all four fields, so editing any one
		// re-evaluates the button, and adding a field means changing all four conditions.
		UserName.addTextChangedListener(new TextWatcher() {
			// 编辑框内容改变的时候会执行该方法
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 编辑框内容改变以后会执行该方法
			@Override
			public void afterTextChanged(Editable s) {

				// TextUtils.isEmpty is true only for null or zero length, so a field holding just
				// spaces counts as filled.
				if (!TextUtils.isEmpty(UserName.getText())
						&& !TextUtils.isEmpty(Code.getText())
						&& !TextUtils.isEmpty(PassWord.getText())
						&& !TextUtils.isEmpty(AgainPwd.getText())) {
					ForgetPWDButton.setEnabled(true);
				} else {
					ForgetPWDButton.setEnabled(false);
				}

			}
		});

		Code.addTextChangedListener(new TextWatcher() {
			// 编辑框内容改变的时候会执行该方法
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 编辑框内容改变以后会执行该方法
			@Override
			public void afterTextChanged(Editable s) {

				if (!TextUtils.isEmpty(UserName.getText())
						&& !TextUtils.isEmpty(Code.getText())
						&& !TextUtils.isEmpty(PassWord.getText())
						&& !TextUtils.isEmpty(AgainPwd.getText())) {
					ForgetPWDButton.setEnabled(true);
				} else {
					ForgetPWDButton.setEnabled(false);
				}

			}
		});

		PassWord.addTextChangedListener(new TextWatcher() {
			// 编辑框内容改变的时候会执行该方法
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 编辑框内容改变以后会执行该方法
			@Override
			public void afterTextChanged(Editable s) {

				if (!TextUtils.isEmpty(UserName.getText())
						&& !TextUtils.isEmpty(Code.getText())
						&& !TextUtils.isEmpty(PassWord.getText())
						&& !TextUtils.isEmpty(AgainPwd.getText())) {
					ForgetPWDButton.setEnabled(true);
				} else {
					ForgetPWDButton.setEnabled(false);
				}

			}
		});

		AgainPwd.addTextChangedListener(new TextWatcher() {
			// 编辑框内容改变的时候会执行该方法
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 编辑框内容改变以后会执行该方法
			@Override
			public void afterTextChanged(Editable s) {

				if (!TextUtils.isEmpty(UserName.getText())
						&& !TextUtils.isEmpty(Code.getText())
						&& !TextUtils.isEmpty(PassWord.getText())
						&& !TextUtils.isEmpty(AgainPwd.getText())) {
					ForgetPWDButton.setEnabled(true);
				} else {
					ForgetPWDButton.setEnabled(false);
				}

			}

		});
	}

}
