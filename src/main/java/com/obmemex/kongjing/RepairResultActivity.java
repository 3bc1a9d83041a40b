/*
 * Confirms a submitted repair request by showing its order number, taken from the launching
 * Intent. The back control closes this screen, and the bottom button opens MainActivity.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RepairResultActivity extends BaseActivity{

	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton; 
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.repairresult_text)
	private TextView CodeText;
	
	@ViewInject(R.id.repairresult_button)
	private Button NextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_repairresult);
		ViewUtils.inject(this);
		TitleText.setText("故障报修");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		solve();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent my = getIntent();
		// Read on every resume rather than once in onCreate. getIntent keeps returning the
		// launching Intent, so the same order number is shown each time.
		CodeText.setText(my.getStringExtra("ordercode"));
	}
	
	private void solve(){
		BackRL.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view){
				finish();
			}});

		NextButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view){
				// This activity is not finished here, unlike the back control, which calls finish.
				Intent intent = new Intent(getBaseContext(),MainActivity.class);
				startActivity(intent);
		}});

	}
}
