/*
 * Shows a title-less, full-width dialog pinned to the bottom of the screen with four buttons, and
 * closes it by handing a result code back to the activity that started it. The first three buttons
 * return codes 1 to 3 along with the launching Intent. The fourth returns code 4 with no data. A
 * touch outside the window closes it with Android's default result, RESULT_CANCELED.
 */
package com.obmemex.viewandutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 自定义系统时间设置dialog
 */
public class SettimeDialogChildButtom extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.dialog_buttomsa)
	private Button SelectButtonsa;
	@ViewInject(R.id.dialog_buttomsb)
	private Button SelectButtonsb;
	@ViewInject(R.id.dialog_buttomsc)
	private Button SelectButtonsc;
	@ViewInject(R.id.dialog_buttomsd)
	private Button SelectButtonsd;

	private Intent DataIntent;

	/**
	 * Codes 1 to 4 start at Activity.RESULT_FIRST_USER, so they never collide with RESULT_OK (-1)
	 * or RESULT_CANCELED (0).
	 */
	private static final int Onlyone = 1;
	private static final int Everyday = 2;
	private static final int MySelect = 3;
	private static final int Cancel = 4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_setttimechildbuttom);
		// Injection must follow setContentView, because it looks the buttons up in the inflated
		// layout; otherwise the fields stay null and the listener calls below throw.
		ViewUtils.inject(this);
		// The launching Intent is kept so its extras travel back unchanged to the caller.
		DataIntent = getIntent();
		/**
		 * active外的点击事件
		 */
		setFinishOnTouchOutside(true);
		// 设置dialog的宽度为当前手机屏幕的宽度
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		SelectButtonsa.setOnClickListener(this);
		SelectButtonsb.setOnClickListener(this);
		SelectButtonsc.setOnClickListener(this);
		SelectButtonsd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_buttomsa:
			setResult(Onlyone, DataIntent);
			finish();
			break;

		case R.id.dialog_buttomsb:
			setResult(Everyday, DataIntent);
			finish();
			break;

		case R.id.dialog_buttomsc:
			setResult(MySelect, DataIntent);
			finish();
			break;

		case R.id.dialog_buttomsd:
			// With no Intent, the caller's onActivityResult receives null data for this code.
			setResult(Cancel);
			finish();
			break;

		default:
			break;
		}

	}

}
