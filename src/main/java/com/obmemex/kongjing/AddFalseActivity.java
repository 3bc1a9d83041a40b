/*
 * Shows the add-failed screen with two buttons: one restarts the add-device flow, the other goes
 * to MainActivity, and both close this screen afterwards.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddFalseActivity extends BaseActivity {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.addfalse_again)
	private Button AgainButton;
	@ViewInject(R.id.addfalse_back)
	private Button BackButton;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfalse);
		ViewUtils.inject(this);
		TitleText.setText("添加失败");
		solve();
	}

	private void solve() {
		AgainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplication(), AddEquipmentActivity.class);
				startActivity(intent);
				// Finishing here keeps the failure screen out of the back stack, so pressing back
				// from the new add-device screen does not return to it.
				finish();
			}
		});
		BackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The intent carries no flags, so whether an existing MainActivity is reused
				// depends on its declared launch mode.
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
