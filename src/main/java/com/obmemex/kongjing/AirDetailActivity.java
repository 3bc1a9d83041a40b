/*
 * Shows the detail for one air-quality item chosen by the intent's "position" extra. The reading
 * and rating come from the "canshu" and "pingjia" extras, while the title, unit, description,
 * level names and scale values come from AirDetail for that position. upbar slides a marker image
 * along the bar to the column whose level name equals the rating. onResume fills the level and
 * scale rows, hides the last child of each when position is 1, and picks the bar drawable by
 * position.
 */
package com.obmemex.kongjing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.bean.AirDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AirDetailActivity extends BaseActivity {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.airdetail_textReone)
	private TextView CanshuText;
	@ViewInject(R.id.airdetail_textRetwo)
	private TextView DanweiText;
	@ViewInject(R.id.airdetail_textRethree)
	private TextView PingjiaText;
	@ViewInject(R.id.airdetail_air)
	private TextView JieshaoText;
	@ViewInject(R.id.airdetail_progressbar)
	private ImageView ProgressBar;
	@ViewInject(R.id.airdetail_roundbar)
	private ImageView RoundBar;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_threebt)
	private ImageButton RefreshButton;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.airdetail_progressL1)
	private LinearLayout HuafenLayout;
	@ViewInject(R.id.airdetail_progressL2)
	private LinearLayout DengjiLayout;
	@ViewInject(R.id.airdetail_unit)
	private TextView UnitText;
	private int position;
	private Intent MyIntent;
	private String canshu,pingjia;
	private AirDetail mAirDetail = new AirDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_airdetail);
		ViewUtils.inject(this);
		MyIntent = getIntent();
		// Defaults to -1 when the extra is absent, and every AirDetail lookup below uses this
		// value.
		position = MyIntent.getIntExtra("position", -1);
		canshu = MyIntent.getStringExtra("canshu");
		pingjia = MyIntent.getStringExtra("pingjia");
		TitleText.setText(mAirDetail.getLeibie(position));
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

	private void initview() {
		CanshuText.setText(canshu);
		DanweiText.setText(mAirDetail.getDanwei(position));
		PingjiaText.setText(pingjia);
		JieshaoText.setText(mAirDetail.getJieshao(position));
		UnitText.setText("单位：" + mAirDetail.getDanwei(position) );
		upbar();
	}

	private void upbar() {
		int start,offset;
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.MarginLayoutParams rb = new ViewGroup.MarginLayoutParams(RoundBar.getLayoutParams());
		// Position 1 divides the width into six columns and every other position into seven, after
		// 8 pixels are taken off.
		if (position == 1) {
			offset = (width - 8) / 6;
		} else {
			offset = (width - 8) / 7;
		}
		// For example, with width 1080 and seven columns, offset = 1072 / 7 = 153 and start = 76,
		// so level index 2 moves the marker to 2 * 153 + 76 + 4 = 386 pixels.
		start = offset/2;
		int x = -1;
		for(int i = 0; i < mAirDetail.getDengji(position).size(); i++){
			// The first level name equal to the rating picks the column; with no match, x stays -1
			// and the marker is not moved.
			if(pingjia.equals(mAirDetail.getDengji(position).get(i))){
				x = i;
				break;
			}
		}
		if(-1 != x){
			TranslateAnimation trans = new TranslateAnimation(0, x*offset+start+4, 0, 0);
			trans.setDuration(1500);
			// setFillAfter keeps the marker at its end point after the 1.5-second slide instead of
			// snapping back.
			trans.setFillAfter(true);
			RoundBar.setAnimation(trans);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		int i;
		View v;
		// Each TextView child at index i takes entry i of the level list, so the child order must
		// follow the list order.
		for (i = 0 ; i < DengjiLayout.getChildCount() ; i++) {
			v = DengjiLayout.getChildAt(i);
			if(v instanceof TextView){
			((TextView) v).setText(mAirDetail.getDengji(position).get(i));
			}
			// The last child is hidden for position 1 and shown otherwise, consistent with the six
			// columns upbar uses for that position.
			if (i == DengjiLayout.getChildCount()-1) {
				setvisible(v);
			}
		}
		for (i = 0 ; i < HuafenLayout.getChildCount() ; i++) {
			v = HuafenLayout.getChildAt(i);
			if(v instanceof TextView){
			((TextView) v).setText(mAirDetail.getHuafenShuzhi(position).get(i));
			}
			if (i == HuafenLayout.getChildCount()-1) {
				setvisible(v);
			}
		}
		if(position == 1){
			ProgressBar.setBackgroundResource(R.drawable.progressbartwo);
		}else{
			ProgressBar.setBackgroundResource(R.drawable.progressbar);
		}
	}
	
	private void setvisible(View v) {
		if (position == 1) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}
}
