/*
 * Hosts a device's detail screen. onCreate reads the launching intent, stores its isControl extra
 * in the MideaApp singleton before DetailFragment is added, titles the page with the Name extra
 * and shows a settings link in the header. Back finishes the activity; settings opens
 * SettingActivity, passing on the mac, name, group id and device id from that same intent.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.fragment.DetailFragment;
import com.obmemex.midea.MideaApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DetailActivity extends BaseFragmentActivity {
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.title_fourbt)
	private TextView SettingText;
	private Intent Macintent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail);
		ViewUtils.inject(this);
		Macintent = getIntent();
		// Written to the app-wide singleton before the fragment is created; a missing extra stores
		// null and replaces any earlier value.
		MideaApp.getInstance().setIsControl(Macintent.getStringExtra("isControl"));
		TitleText.setText(Macintent.getStringExtra("Name"));
		BackButton.setBackgroundResource(R.drawable.nav_back);
		SettingText.setText("设置");
		SettingText.setVisibility(View.VISIBLE);
		initview();
		solve();
	}

	private void initview() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.activity_detail);
		if (fragment == null) {
			Fragment fragments = new DetailFragment();
			fm.beginTransaction()
					.replace(R.id.activity_detail, fragments).commit();
		}
	}

	private void solve() {
		BackRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SettingText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailActivity.this, SettingActivity.class);
				intent.putExtra("mac", Macintent.getStringExtra("Mac"));
				intent.putExtra("name", Macintent.getStringExtra("Name"));
				// Missing GroupID or EqID extras reach SettingActivity as -1, and the keys change
				// here from GroupID and EqID to lowercase groupid and eqid.
				intent.putExtra("groupid", Macintent.getIntExtra("GroupID", -1));
				intent.putExtra("eqid", Macintent.getIntExtra("EqID", -1));
				startActivity(intent);
			}
		});
	}
}
