/*
 * Bottom sheet with two buttons, built like DialogChildButtom. One button finishes with code 24
 * and passes the launching intent back. The other finishes with cancel code 14 and no data.
 */
package com.obmemex.viewandutil;

import android.app.Activity;
import android.content.Intent;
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

public class DialogChildButtomB extends Activity implements OnClickListener
{
	/**
	 * Result codes read by the caller. 14 matches the cancel code of the other bottom dialogs.
	 */
	private static final int AddGroup = 24;
	private static final int Cancel = 14;
	private Intent DataIntent;

	@ViewInject(R.id.dialog_buttomba)
	private Button SelectButtona;
	@ViewInject(R.id.dialog_buttombd)
	private Button SelectButtond;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_childbuttomb);
		ViewUtils.inject(this);
		// Kept so that the add-group result returns the caller's own extras.
		DataIntent = getIntent();
		// A tap outside finishes with the default cancelled result instead of 14.
		setFinishOnTouchOutside(true);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		SelectButtona.setOnClickListener(this);
		SelectButtond.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dialog_buttomba:
			setResult(AddGroup, DataIntent);
			finish();
			break;

		case R.id.dialog_buttombd:
			// No data intent is attached here, so the caller's data is null.
			setResult(Cancel);
			finish();
			break;
		}
	}
}
