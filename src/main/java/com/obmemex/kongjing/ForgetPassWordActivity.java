/*
 * Hosts the password-reset screen: it reuses the register layout, retitles the shared title bar,
 * places a ForgetPassWordFragment in that layout's container and closes when the back area is
 * tapped.
 */
package com.obmemex.kongjing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.fragment.ForgetPassWordFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ForgetPassWordActivity extends BaseFragmentActivity {

	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		// Runs after setContentView so the annotated fields bind to views in the inflated layout;
		// until then they are null.
		ViewUtils.inject(this);
		TitleText.setText("重置密码");
		BackButton.setBackgroundResource(R.drawable.nav_back);

		initview();
		solve();
	}

	private void initview() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.activity_register);
		// After recreation the fragment manager restores the earlier fragment into the container,
		// so a new one is added only when none is there, which avoids a second copy.
		if (fragment == null) {
			fragment = new ForgetPassWordFragment();
			fm.beginTransaction().replace(R.id.activity_register, fragment)
					.commit();
		}
	}

	private void solve() {
		BackRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
