/*
 * Runs EsptouchTask network provisioning in a background AsyncTask, using the SSID, BSSID and
 * password passed in the intent. Meanwhile a timer advances a round progress bar once per second.
 * onCreate fills the bar's draw parameters, starts the task and then wires the cancel button. When
 * the task ends, onPostExecute opens AddSucessActivity or AddFalseActivity, or
 * AddEquipmentActivity if the user cancelled. The isQuxiao flag and the MideaApp cancel flag are
 * shared by the button, the timer and the result handler.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.bean.MainDrawA;
import com.obmemex.midea.MideaApp;
import com.obmemex.smart.util.EsptouchTask;
import com.obmemex.smart.util.EsptouchTaskParameter;
import com.obmemex.smart.util.IEsptouchResult;
import com.obmemex.viewandutil.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

public class AddingActivity extends BaseFragmentActivity {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.adding_roundProgressBar)
	private RoundProgressBar JinduBar;
	@ViewInject(R.id.adding_jindutext)
	private TextView JinduText;
	@ViewInject(R.id.adding_button)
	private Button CancelButton;
	private volatile boolean mIsSuc = false;
	private volatile boolean mIsInterrupt = false;
	private EsptouchTaskParameter mParameter;
	private String apSsid;
	private String apBssid;
	private String apPassword;
	private boolean isQuxiao, isComplete;
	private int i = 0;
	private MainDrawA parm = new MainDrawA();
	private EsptouchAsyncTask2 mTask;
	private Timer timer;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adding);
		ViewUtils.inject(this);
		TitleText.setText("添加设备");
		// initview must run before initvalue, because starting the task triggers onPreExecute,
		// which draws the bar with parm.
		initview();
		initvalue();
		solve();
	}

	/**
	 * Synchronized and guarded by mIsInterrupt, so repeated taps interrupt the task at most once;
	 * before doInBackground has created mEsptouchTask, only the flag is set.
	 */
	private synchronized void __interrupt() {
		if (!mIsInterrupt) {
			mIsInterrupt = true;
			if (mTask.mEsptouchTask != null) {
				mTask.mEsptouchTask.interrupt();
			}
		}
	}

	private void initvalue() {
		Intent wifi = getIntent();
		isQuxiao = false;
		isComplete = false;
		// Resets the app-wide cancel flag that the cancel button sets to true, so an earlier
		// cancelled run does not carry over.
		MideaApp.getInstance().setCancle(false);
		mParameter = new EsptouchTaskParameter();
		apSsid = wifi.getStringExtra("Ssid");
		apBssid = wifi.getStringExtra("Bssid");
		apPassword = wifi.getStringExtra("pwd");
		mTask = new EsptouchAsyncTask2();
		// The fourth argument "NO" makes doInBackground treat the network as not hidden; only
		// "YES" turns that on.
		mTask.execute(apSsid, apBssid, apPassword, "NO");
	}

	private void initview() {
		parm.getColorArray().add(0xff15b0a5);
		parm.getColorArray().add(0xff699bcc);
		parm.getColorArray().add(0xffe1797d);
		parm.getColorArray().add(0xfff7fbfe);
		parm.getColorArray().add(0xff0aa8f2);
	}

	private void solve() {
		CancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				__interrupt();
				isQuxiao = true;
				MideaApp.getInstance().setCancle(true);
				showPD("取消中...", AddingActivity.this);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer was created in onPreExecute, which runs when onCreate starts the task.
		timer.cancel();
	}

	/**
	 * AsyncTask for config deivces Don't call EsptouchTask in UI Thread.
	 */
	private class EsptouchAsyncTask2 extends AsyncTask<String, Void, IEsptouchResult> {

		private EsptouchTask mEsptouchTask;

		@Override
		protected void onPreExecute() {
			JinduBar.maindraw(parm);
			// A max of 180 with one tick per second gives a three-minute bar.
			JinduBar.setMax(180);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// Ticks stop once the user cancels, so the bar freezes where it was.
					if (isQuxiao == false) {
						i = i + 1;
						// Display stops at i = 179, so the text tops out at 99%; for example, i =
						// 90 gives 90 * 100 / 180 = 50%.
						if (i < 180) {
							JinduBar.setProgress(i);
							// The text is set through runOnUiThread because the TimerTask runs on
							// the timer's own thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									JinduText.setText((i * 100 / 180) + "%");
								}
							});
						}
					}
				}
			}, 0, 1000);// 每1000毫秒执行一次
		}

		@Override
		protected IEsptouchResult doInBackground(String... params) {

			String apSsid = params[0];
			String apBssid = params[1];
			String apPassword = params[2];
			String isSsidHiddenStr = params[3];

			boolean isSsidHidden = false;
			if (isSsidHiddenStr.equals("YES")) {
				isSsidHidden = true;
			}
			mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, AddingActivity.this);
			IEsptouchResult result = mEsptouchTask.executeForResult();
			return result;
		}

		@Override
		protected void onPostExecute(IEsptouchResult result) {
			Log.e("bbb", "over");
			// A user cancel takes precedence over the task's result: the cancelling dialog is
			// dismissed and AddEquipmentActivity is opened whatever the result was.
			if (!isQuxiao) {
				// If the task reports itself cancelled without a user cancel, no screen is opened
				// and this activity stays.
				if (!result.isCancelled()) {
					if (result.isSuc()) {
						Intent intent = new Intent(AddingActivity.this, AddSucessActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(AddingActivity.this, AddFalseActivity.class);
						startActivity(intent);
						finish();
					}
				}
			} else {
				isComplete = true;
				canclePD();
				Intent intent = new Intent(AddingActivity.this, AddEquipmentActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

}
