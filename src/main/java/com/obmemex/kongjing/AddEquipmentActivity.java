/*
 * Hosts the add-device screen: it removes the window title, injects the header views and places an
 * AddEqWifiFragment into the activity_addequipment container, while the back row simply finishes
 * the activity.
 */
package com.obmemex.kongjing;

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
import com.obmemex.fragment.AddEqWifiFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddEquipmentActivity extends BaseFragmentActivity {
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_text)
	private TextView TitleText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addequipment);
		ViewUtils.inject(this);
		TitleText.setText("添加设备");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		initview();
		solve();
	}

	private void initview() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.activity_addequipment);
		// Skips the transaction when a fragment is already attached, as after the system restores
		// one on recreation, so two copies are never stacked.
		if (fragment == null) {
			Fragment fragments = new AddEqWifiFragment();
			fm.beginTransaction()
					.replace(R.id.activity_addequipment, fragments).commit();
		}
	}

	private void solve() {
		BackRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
