/*
 * Success screen shown after a device is added. One button returns to AddEquipmentActivity to add
 * another device, and the other opens MainActivity. Both buttons finish this screen after
 * launching, so Back never returns to it.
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

public class AddSucessActivity extends BaseActivity {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.addsuccess_continue)
	private Button ContinueButton;
	@ViewInject(R.id.addsuccess_next)
	private Button NextButton;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addsuccess);
		ViewUtils.inject(this);
		TitleText.setText("添加设备");
		initview();
		solve();
	}

	private void initview() {
		
	}

	private void solve() {
		ContinueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplication(),AddEquipmentActivity.class);
				startActivity(intent);
				finish();
			}
		});
		NextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplication(),MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
