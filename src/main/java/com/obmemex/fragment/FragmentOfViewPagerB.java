/*
 * Shows one formaldehyde reading as the second ring page (index 1). The value string comes from
 * newInstance arguments or setMyText, is parsed as a float and banded with the inclusive
 * isBigger/isSmaller helpers into a rating and colour. The value is scaled by 1000 onto a 0–1000
 * ring. Tapping the progress ring opens AirDetailActivity with the value, rating and page index,
 * but only when a value exists.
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

public class FragmentOfViewPagerB extends Fragment {

	private static final String Data = "DetailData";

	public String centertext;

	// 用来给外部传入的text数据
	public String thestyletext;
	public String thespeedtext;

	// 分别设置大小和颜色的文本

	@ViewInject(R.id.viewpager_datatextA)
	private TextView ProgressTextA;

	@ViewInject(R.id.viewpager_datatextAa)
	private TextView ProgressTextAa;

	@ViewInject(R.id.viewpager_datatextB)
	private TextView ProgressTextB;

	@ViewInject(R.id.viewpager_datatextC)
	private TextView ProgressTextC;

	// 很显然这就是两个画图的控件，一个是圆环，另一个是动画
	@ViewInject(R.id.viewpager_myroundBar)
	private RoundBar RB;

	@ViewInject(R.id.viewpager_roundProgressBar)
	private RoundProgressBar RPB;

	// 包住圆环的RL
	@ViewInject(R.id.viewpager_roundRL)
	private RelativeLayout RoundRL;

	// 定义圆环中间数组的
	public float centernum;

	// 设定是那个ViewPager
	private int position = 1;

	// 两个控件的bean
	private MainDrawA parm = new MainDrawA();
	private MainDrawB parm2 = new MainDrawB();

	public String classtext;

	public void setstyletext(String ys, String sd) {
		thestyletext = ys;
		thespeedtext = sd;

	}

	/**
	 * onCreateView replaces this value with the argument whenever arguments are present, so a
	 * value set here survives only for fragments not built by newInstance.
	 */
	public void setMyText(String str) {
		centertext = str;
	}

	/**
	 * 使用ViewUtils和ViewInject注释来注入控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.viewpager_fragment, container, false);

		ViewUtils.inject(this, v);

		// 这个是newInstance中传来的text，得到里面需要的text进行显示

		Bundle bundle2 = getArguments();
		if (bundle2 != null) {

			centertext = bundle2.getString(Data);

		}

		initview();

		solve();

		return v;
	}

	private void solve() {
		RPB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有数据时不跳转
				if (centertext != null) {
					Intent intent = new Intent(getActivity(),
							AirDetailActivity.class);
					intent.putExtra("canshu", centertext);
					intent.putExtra("pingjia", classtext);

					// 将页面标识传过去
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initview() {

		parm.getColorArray().add(0xFF15B0A5);
		parm.getColorArray().add(0xFF699BCC);
		parm.getColorArray().add(0xFFE1797D);
		parm.getColorArray().add(0xFFF7FBFE);
		parm.getColorArray().add(0xFF1CAABB);

		/**
		 * 外圆渐变
		 */
		parm2.getColorArray().add(0x48FFFFFF);

		ProgressTextA.setText("甲醛");
		// Extra label shown only on this page. circletexttcolor colours it as well.
		ProgressTextAa.setVisibility(View.VISIBLE);

		/**
		 * 获取中间的数值
		 */

		if (centertext != null) {

			// 动画
			animpgb();

			Typeface typeFace = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/DINCond-Medium.otf");
			ProgressTextB.setTypeface(typeFace);
			ProgressTextB.setText(centertext);

			// Float.parseFloat throws NumberFormatException on non-numeric text, which is not
			// caught.
			centernum = Float.parseFloat(centertext);

			// Each band runs from its lower bound to its upper bound, both inclusive, e.g. 0.045
			// fails ≤0.030 but lies in 0.031–0.08, giving "良". Values inside the gaps, such as
			// 0.0305 or 0.0805, match no band and leave the label and colours unchanged.
			if (isBigger(0.030f, centernum)) {
				classtext = "优";
				circletexttcolor(0xFF17A8B8);
			} else if (isSmaller(0.031f, centernum)
					&& isBigger(0.08f, centernum)) {
				classtext = "良";
				circletexttcolor(0xFF5678AC);
			} else if (isSmaller(0.081f, centernum)
					&& isBigger(0.30f, centernum)) {
				classtext = "轻度异味";
				circletexttcolor(0xFFEB6B6A);
			} else if (isSmaller(0.301f, centernum)
					&& isBigger(0.5f, centernum)) {
				classtext = "中度异味";
				circletexttcolor(0xFFEB6B6A);
			} else if (isSmaller(0.501f, centernum)
					&& isBigger(0.7f, centernum)) {
				classtext = "重度异味";
				circletexttcolor(0xFFEB6B6A);
			} else if (isSmaller(0.701f, centernum)) {
				classtext = "严重异味";
				circletexttcolor(0xFF842E0C);
			}

			ProgressTextC.setText(classtext);

			// Values up to 1 map to thousandths, e.g. 0.045 → round(45.0) = 45 of 1000. From 1.001
			// up the ring is full. Values strictly between 1 and 1.001 set no progress.
			if (isBigger(1f, centernum)) {
				parm.setProgress(Math.round(centernum * 1000));
			} else if (isSmaller(1.001f, centernum)) {
				parm.setProgress(1000);
			}
		}

		/**
		 * 进度条
		 */
		parm.setMax(1000);

		// Drawn even without a value, with the progress left at the bean's default.
		RPB.maindraw(parm);

		RB.maindraw(parm2);
	}

	/**
	 * 动画加载
	 */
	private void animpgb() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_break);
		RoundRL.setAnimation(anim);
	}

	// 根据数值范围传入 换颜色
	private void circletexttcolor(int co) {

		ProgressTextA.setTextColor(co);

		// Only this page has the extra label, so only it gets coloured here.
		ProgressTextAa.setTextColor(co);

		ProgressTextB.setTextColor(co);
		ProgressTextC.setTextColor(co);
	}

	/**
	 * left is Bigger or equal than the right
	 */
	private boolean isBigger(float left, float right) {
		// Float.compare is used so the result is ≥0 for equal values, making each band bound
		// inclusive.
		int demo = Float.compare(left, right);

		return (demo >= 0) ? true : false;
	}

	/**
	 * left is Smaller or equal than the right
	 */
	private boolean isSmaller(float left, float right) {
		int demo = Float.compare(left, right);

		return (demo <= 0) ? true : false;
	}

	/**
	 * Static factory that stores the value string under the shared key for onCreateView to read.
	 */
	public static FragmentOfViewPagerB newInstance(String desc) {
		Bundle bundle = new Bundle();
		bundle.putString(Data, desc);
		FragmentOfViewPagerB fragment = new FragmentOfViewPagerB();
		fragment.setArguments(bundle);
		return fragment;
	}
}
