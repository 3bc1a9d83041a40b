/*
 * Shows a temperature and a humidity reading on a pager page, and opens a detail screen with both
 * when the gauge is tapped. newInstance stores the two strings in the arguments, and onCreateView
 * reads them back into centertext and classtext. initview writes them with ℃ and % suffixes and
 * hands the draw configs to the custom views. solve attaches the click handler that sends the same
 * two fields.
 */
package com.obmemex.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.bean.MainDrawA;
import com.obmemex.bean.MainDrawB;
import com.obmemex.kongjing.AirDetailActivityB;
import com.obmemex.viewandutil.RoundBar;
import com.obmemex.viewandutil.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 温度与湿度Fragment
 * 
 */
public class FragmentOfViewPagerD extends Fragment {
	/**
	 * 自定义进度条
	 */
	@ViewInject(R.id.viewpager_roundProgressBarbb)
	private RoundProgressBar RPB;
	/**
	 * 自定义圆环进度条
	 */
	@ViewInject(R.id.viewpager_myroundBarbb)
	private RoundBar RB;
	/**
	 * 温度显示
	 */
	@ViewInject(R.id.viewpager_datatextAbb)
	private TextView ProgressTextA;
	/**
	 * 湿度显示
	 */
	@ViewInject(R.id.viewpager_datatextBbb)
	private TextView ProgressTextB;
	/**
	 * 包住进度条的RL
	 */
	@ViewInject(R.id.viewpager_roundRLbb)
	private RelativeLayout RoundRL;
	/**
	 * 温度数值
	 */
	public String centertext;
	/**
	 * 湿度数值
	 */
	public String classtext;
	/**
	 * 流速
	 */
	public String thespeedtext;
	/**
	 * 风格
	 */
	public String thestyletext;
	/**
	 * 参数中温度与湿度的键
	 */
	private static final String TData = "TempData";
	/**
	 * Key for the humidity string, paired with TData for temperature in newInstance and
	 * onCreateView.
	 */
	private static final String WData = "WaterData";
	/**
	 * RPB gets five colours and RB one translucent colour. No progress or max is set on either
	 * here.
	 */
	private MainDrawA parm = new MainDrawA();
	private MainDrawB parm2 = new MainDrawB();

	/**
	 * Both setters are overwritten in onCreateView when arguments are present, even by null
	 * values.
	 */
	public void setMyText(String str) {
		this.centertext = str;
	}

	public void setTextOther(String text) {
		this.classtext = text;
	}

	public void setstyletext(String style, String speed) {
		this.thestyletext = style;
		this.thespeedtext = speed;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.viewpager_fragmentc, container, false);
		// Must come before initview and solve, which use the injected views.
		ViewUtils.inject(this, v);
		Bundle arg = getArguments();
		if (arg != null) {
			// Bundle.getString returns null for a missing key.
			centertext = arg.getString(TData);
			classtext = arg.getString(WData);
		}
		initview();
		solve();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initview() {
		parm.getColorArray().add(0xFF15B0A5);
		parm.getColorArray().add(0xFF699BCC);
		parm.getColorArray().add(0xFFE1797D);
		parm.getColorArray().add(0xFFF7FBFE);
		parm.getColorArray().add(0xFF1CAABB);

		parm2.getColorArray().add(0x48FFFFFF);
		// Only the temperature is checked. With a null humidity the second label reads "null%",
		// because string concatenation turns null into "null".
		if (centertext != null) {
			animpgb();
			Typeface typeFace = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/DINCond-Medium.otf");
			ProgressTextA.setTypeface(typeFace);
			ProgressTextB.setTypeface(typeFace);
			// The strings are shown as given, with no parsing, so non-numeric text is displayed
			// rather than rejected.
			ProgressTextA.setText(centertext + "℃");
			ProgressTextB.setText(classtext + "%");
		}
		RPB.maindraw(parm);
		RB.maindraw(parm2);
	}

	private void solve() {
		RPB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap is ignored without a temperature, but the humidity extra may still be
				// null.
				if (centertext != null) {
					Intent intent = new Intent(getActivity(),
							AirDetailActivityB.class);
					intent.putExtra("temp", centertext);
					intent.putExtra("water", classtext);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 动画效果
	 */
	private void animpgb() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_break);
		// Attached rather than started, so it plays when RoundRL is next drawn.
		RoundRL.setAnimation(anim);
	}

	/**
	 * Either value may be null; initview decides how that is shown.
	 */
	public static FragmentOfViewPagerD newInstance(String text, String water) {
		Bundle bundle = new Bundle();
		bundle.putString(TData, text);
		bundle.putString(WData, water);
		FragmentOfViewPagerD ftc = new FragmentOfViewPagerD();
		ftc.setArguments(bundle);
		return ftc;
	}
}
