/*
 * Bottom sheet with four buttons that reports a group action back to the starting activity. The
 * layout and window setup match the other bottom dialogs. Three buttons finish with codes 11, 12
 * and 13 and return the launching intent so the caller keeps its extras. The fourth button
 * finishes with cancel code 14 and no data.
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

public class DialogGroupButtom extends Activity implements OnClickListener
{
	/**
	 * Result codes read by the caller. They differ from the child dialog codes (21–24), so one
	 * onActivityResult can tell the dialogs apart.
	 */
	private static final int RenameGroup = 11;
	private static final int DeleteGroup = 12;
	private static final int DeleteAllGroup = 13;
	private static final int Cancel = 14;
	private Intent DataIntent;

	@ViewInject(R.id.dialog_buttomA)
	private Button SelectButtonA;
	@ViewInject(R.id.dialog_buttomB)
	private Button SelectButtonB;
	@ViewInject(R.id.dialog_buttomC)
	private Button SelectButtonC;
	@ViewInject(R.id.dialog_buttomD)
	private Button SelectButtonD;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_groupbuttom);
		ViewUtils.inject(this);
		// Kept so that each action result carries the caller's extras back.
		DataIntent = getIntent();
		// A tap outside ends the activity with the default cancelled result, not 14.
		setFinishOnTouchOutside(true);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		SelectButtonA.setOnClickListener(this);
		SelectButtonB.setOnClickListener(this);
		SelectButtonC.setOnClickListener(this);
		SelectButtonD.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dialog_buttomA:
			setResult(RenameGroup, DataIntent);
			finish();
			break;
		case R.id.dialog_buttomB:
			setResult(DeleteGroup, DataIntent);
			finish();
			break;
		case R.id.dialog_buttomC:
			setResult(DeleteAllGroup, DataIntent);
			finish();
			break;
		case R.id.dialog_buttomD:
			// Cancel returns no intent, so the caller gets null data.
			setResult(Cancel);
			finish();
			break;
		}
	}
}
