/*
 * Shows a temperature and humidity screen: the "temp" and "water" intent extras appear with °C and
 * % units beside a fixed explanatory text, and the back area finishes the activity.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AirDetailActivityB extends BaseActivity {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.airdetailb_textReone)
	private TextView CanshuText;
	@ViewInject(R.id.airdetailb_textReone2)
	private TextView CanshuTextB;
	@ViewInject(R.id.airdetailb_textRetwo)
	private TextView DanweiText;
	@ViewInject(R.id.airdetailb_textRetwo2)
	private TextView DanweiTextB;
	@ViewInject(R.id.airdetailb_air)
	private TextView JieshaoText;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_threebt)
	private ImageButton RefreshButton;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	/**
	 * Stored in onCreate so initview can read the extras afterwards.
	 */
	private Intent MyIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_airdetailb);
		ViewUtils.inject(this);
		MyIntent = getIntent();
		TitleText.setText("温湿度");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		initview();
		solve();
	}
	
	private void solve() {
		BackRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Both values are shown exactly as passed, with no parsing or formatting.
	 */
	private void initview() {
		CanshuText.setText(MyIntent.getStringExtra("temp"));
		DanweiText.setText("°C");
		CanshuTextB.setText(MyIntent.getStringExtra("water"));
		DanweiTextB.setText("%");
		// Fixed text saying comfort depends on temperature and humidity together, and recommending
		// 30–40% relative humidity at 18 °C and 40–50% at 25 °C.
		JieshaoText.setText("研究表明，温度和湿度有着密不可分的关系，人的体感并不单纯受温度或是湿度的影响，而是两者综合作用的结果。室内温度 18℃ 时，相对湿度应保持在30—40%，室温达 25℃ 时，相对湿度应保持在 40—50% 为最宜。");
	}
}
