/*
 * Shows one oxygen reading as a round gauge on a pager page, and opens a detail screen when the
 * gauge is tapped. newInstance stores the reading text in the arguments, and onCreateView reads it
 * back. initview then parses it, picks a grade label and a text colour from fixed bands, and sets
 * the gauge progress with a ceiling of 23. It then hands the two draw configs to the custom views.
 * solve attaches the click handler, which reads the same centertext and classtext fields that
 * initview filled.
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
import com.obmemex.kongjing.AirDetailActivity;
import com.obmemex.viewandutil.RoundBar;
import com.obmemex.viewandutil.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 氧气含量Fragment
 * 
 */
public class FragmentOfViewPagerC extends Fragment {
	/**
	 * 自定义进度条
	 */
	@ViewInject(R.id.viewpager_roundProgressBar)
	private RoundProgressBar RPB;
	/**
	 * 自定义圆环进度条
	 */
	@ViewInject(R.id.viewpager_myroundBar)
	private RoundBar RB;
	/**
	 * 进度条中间数值
	 */
	@ViewInject(R.id.viewpager_datatextB)
	private TextView ProgressTextB;
	/**
	 * 进度条上方的名称
	 */
	@ViewInject(R.id.viewpager_datatextA)
	private TextView ProgressTextA;
	/**
	 * 进度条下面的文字等级
	 */
	@ViewInject(R.id.viewpager_datatextC)
	private TextView ProgressTextC;
	/**
	 * 包住进度条的RL
	 */
	@ViewInject(R.id.viewpager_roundRL)
	private RelativeLayout RoundRL;
	/**
	 * 中间数值的具体数值
	 */
	public String centertext;
	/**
	 * 下部的等级
	 */
	public String classtext;
	/**
	 * Numeric form of centertext, parsed in initview and used for both the grade bands and the
	 * gauge progress.
	 */
	public float centernum;
	/**
	 * 流速
	 */
	public String thespeedtext;
	/**
	 * 风格
	 */
	public String thestyletext;
	/**
	 * 参数中数值的键
	 */
	private static final String Data = "DetailData";
	/**
	 * Fixed value sent as the "position" extra to the detail screen.
	 */
	private int position = 2;
	/**
	 * Draw config for RPB with five colours, progress and max; parm2 below gives RB a single
	 * translucent colour.
	 */
	private MainDrawA parm = new MainDrawA();
	private MainDrawB parm2 = new MainDrawB();

	/**
	 * When arguments are present, onCreateView overwrites this with the argument value, even if
	 * that value is null.
	 */
	public void setMyText(String str) {
		this.centertext = str;
	}

	public void setstyletext(String style, String speed) {
		this.thestyletext = style;
		this.thespeedtext = speed;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.viewpager_fragment, container, false);
		// Fills the @ViewInject fields from v. initview and solve dereference them, so this must
		// come first.
		ViewUtils.inject(this, v);
		Bundle arg = getArguments();
		if (arg != null) {
			centertext = arg.getString(Data);
		}
		// Must run after centertext is read, since it decides whether any reading, grade or
		// animation is shown.
		initview();
		solve();
		return v;
	}

	private void solve() {
		RPB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a reading the tap does nothing. classtext can still be null with a
				// reading, when the value falls in a gap between bands.
				if (centertext != null) {
					Intent intent = new Intent(getActivity(),
							AirDetailActivity.class);
					intent.putExtra("canshu", centertext);
					intent.putExtra("pingjia", classtext);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
		ProgressTextA.setText("氧气");
		// Without a reading only the name label, the colours and the max are applied.
		if (centertext != null) {
			animpgb();
			Typeface typeFace = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/DINCond-Medium.otf");
			ProgressTextB.setTypeface(typeFace);
			ProgressTextB.setText(centertext);
			// Throws NumberFormatException for text that is not a number, and the exception
			// escapes onCreateView.
			centernum = Float.parseFloat(centertext);
			// isSmaller(a, b) means a <= b and isBigger(a, b) means a >= b. The bands are
			// therefore >= 23.51, 21.31–23.50, 20.86–21.30, 20.70–20.85, 19.50–20.69, 15.00–19.49
			// and <= 14.99. For 20.9 the third band matches, giving 清新 in 0xFF5678AC. A value such
			// as 21.305 matches none and leaves classtext null.
			if (isSmaller(23.51f, centernum)) {
				classtext = "氧气偏多";
				circletexttcolor(0xFF842E0C);
			} else if (isSmaller(21.31f, centernum)
					&& isBigger(23.50f, centernum)) {
				classtext = "非常清新";
				circletexttcolor(0xFF17A8B8);
			} else if (isSmaller(20.86f, centernum)
					&& isBigger(21.30f, centernum)) {
				classtext = "清新";
				circletexttcolor(0xFF5678AC);
			} else if (isSmaller(20.70f, centernum)
					&& isBigger(20.85f, centernum)) {
				classtext = "合格";
				circletexttcolor(0xFF5678AC);
			} else if (isSmaller(19.50f, centernum)
					&& isBigger(20.69f, centernum)) {
				classtext = "轻度缺氧";
				circletexttcolor(0xFFEB6B6A);
			} else if (isSmaller(15.00f, centernum)
					&& isBigger(19.49f, centernum)) {
				classtext = "中度缺氧";
				circletexttcolor(0xFFEB6B6A);
			} else if (isBigger(14.99f, centernum)) {
				classtext = "重度缺氧";
				circletexttcolor(0xFF842E0C);
			}
			// A null classtext clears the grade line.
			ProgressTextC.setText(classtext);
			// The cast truncates, so 20.9 becomes 20.
			parm.setProgress((int) centernum);

			// Readings up to 23.50 keep the truncated value. Readings of 23.51 and above are
			// pinned to 23, equal to the max set below. NaN also lands in the second branch,
			// because Float.compare ranks it above every number.
			if (isBigger(23.50f, centernum)) {
				parm.setProgress((int) centernum);
			} else if (isSmaller(23.51f, centernum)) {
				parm.setProgress(23);
			}
		}
		// Set even when there is no reading; in that case progress keeps whatever MainDrawA starts
		// with.
		parm.setMax(23);
		RPB.maindraw(parm);
		RB.maindraw(parm2);
	}

	/**
	 * 动画效果
	 */
	private void animpgb() {
		// setAnimation attaches rather than starts, so the animation plays when RoundRL is drawn.
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_break);
		RoundRL.setAnimation(anim);
	}

	/**
	 * All three texts share the grade colour.
	 */
	private void circletexttcolor(int color) {
		ProgressTextA.setTextColor(color);
		ProgressTextB.setTextColor(color);
		ProgressTextC.setTextColor(color);
	}

	/**
	 * True when a >= b under Float.compare, which ranks NaN above all values and -0.0 below 0.0.
	 */
	private boolean isBigger(float a, float b) {
		int demo = Float.compare(a, b);
		if (demo >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when a <= b, with the same NaN and signed-zero ordering as isBigger.
	 */
	private boolean isSmaller(float a, float b) {
		int demo = Float.compare(a, b);
		if (demo <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Arguments set here survive the framework recreating the fragment. A null text gives a page
	 * with no reading and a tap that does nothing.
	 */
	public static FragmentOfViewPagerC newInstance(String text) {
		Bundle bundle = new Bundle();
		bundle.putString(Data, text);
		FragmentOfViewPagerC ftc = new FragmentOfViewPagerC();
		ftc.setArguments(bundle);
		return ftc;
	}
}
