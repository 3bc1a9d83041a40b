/*
 * Base for the app's plain activities. Each instance registers itself with the MideaApp singleton
 * when it is constructed. It offers helpers for a short toast and for one modal progress dialog,
 * and that dialog is dismissed again in onDestroy.
 */
package com.obmemex.kongjing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.obmemex.midea.MideaApp;

public class BaseActivity extends Activity {
	private Toast MyToast;
	private ProgressDialog Myprogress;
	public BaseActivity() {
		super();
	     MideaApp.getInstance().addActivity(this);
	}
	long lastTime = 0;

	public void showToast(String str) {
		if (MyToast != null) {
			MyToast.cancel();
		}
		Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (MyToast != null) {
			MyToast.cancel();
		}
		canclePD();
	}

	/**
	 * A dialog already held in Myprogress is dismissed first, so this activity shows at most one
	 * progress dialog at a time, and touching outside it does not close it.
	 */
	public void showPD(String str, Context cont) {
		canclePD();
		Myprogress = new ProgressDialog(cont);
		Myprogress.setProgressStyle(R.style.Widget_AppCompat_ProgressBar_Horizontal);
		Myprogress.setMessage(str);
		Myprogress.setCanceledOnTouchOutside(false);
		Myprogress.show();
	}

	public void canclePD() {

		if (Myprogress != null) {
			Myprogress.dismiss();
		}
	}
}
