/*
 * Bottom sheet with two buttons that returns 31 or 32 as the result code and never attaches data.
 * A tap outside finishes it with the default cancelled result. The window setup matches the other
 * bottom dialogs.
 */
package com.obmemex.viewandutil;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DialogTouxiang extends Activity implements OnClickListener
{
	/**
	 * Result codes read by the caller. They sit in the 30s, apart from the group (11–14) and child
	 * (21–24) dialog codes.
	 */
	private static final int Xiangce = 31;
	private static final int Quxiao = 32;

	@ViewInject(R.id.dialog_txa)
	private Button SelectButtona;
	@ViewInject(R.id.dialog_txb)
	private Button SelectButtonb;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_touxiang);
		ViewUtils.inject(this);
		// Tapping outside ends the activity without a setResult call, so the caller sees the
		// default cancelled code.
		setFinishOnTouchOutside(true);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		SelectButtona.setOnClickListener(this);
		SelectButtonb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dialog_txa:
			// Neither button passes an intent, so the caller's result data is always null.
			setResult(Xiangce);
			finish();
			break;

		case R.id.dialog_txb:
			setResult(Quxiao);
			finish();
			break;
		}
	}
}
