/*
 * Popup window that inflates a four-button bottom layout and routes every button click to one
 * listener given by the creating activity. The caller tells the buttons apart by view id. The
 * popup is focusable, animated with a bottom style and drawn over a translucent dark background.
 */
package com.obmemex.viewandutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyPopupWindow extends PopupWindow
{

	@ViewInject(R.id.popup_bottom_buttonA)
	private Button ButtonA;
	@ViewInject(R.id.popup_bottom_buttonB)
	private Button ButtonB;
	@ViewInject(R.id.popup_bottom_buttonC)
	private Button ButtonC;
	@ViewInject(R.id.popup_bottom_buttonD)
	private Button ButtonD;

	@SuppressWarnings("deprecation")
	public MyPopupWindow(Activity context, OnClickListener itemlistenr)
	{
		super(context);
		// Inflated with no parent view, so layout parameters come from the popup once
		// setContentView attaches it.
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_bottom, null);
		// Fills the annotated button fields from the inflated view. This must run before the
		// listeners are set, or the fields are still null.
		ViewUtils.inject(this, v);
		ButtonA.setOnClickListener(itemlistenr);
		ButtonB.setOnClickListener(itemlistenr);
		ButtonC.setOnClickListener(itemlistenr);
		ButtonD.setOnClickListener(itemlistenr);
		setContentView(v);
		setFocusable(true); // 设置PopupWindow可获得焦点
		setAnimationStyle(R.style.popupbottomAnimation);
		// ARGB colour with alpha 0xb0, a mostly opaque black backdrop behind the buttons.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);

		// The interceptor returns false, so every touch goes on to the popup's normal handling.
		setTouchInterceptor(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
	}

}
