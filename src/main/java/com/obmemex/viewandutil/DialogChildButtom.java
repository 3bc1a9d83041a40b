/*
 * Shows a title-less, full-width sheet pinned to the bottom of the screen with four buttons, and
 * hands the choice back to the starting activity as a result code. onCreate injects the buttons,
 * keeps the launching intent and registers this activity as the click listener. onClick then ends
 * the activity. The first three buttons return the kept intent so the caller gets its own extras
 * back. The fourth button returns only the cancel code.
 */
package com.obmemex.viewandutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DialogChildButtom extends Activity implements OnClickListener {
    /**
     * Result codes read by the caller. 14 is also the cancel code used by DialogChildButtomB and
     * DialogGroupButtom.
     */
    private static final int DepartGroup = 21;
    private static final int RenameChild = 22;
    private static final int DeleteChild = 23;
    private static final int Cancel = 14;
    private Intent DataIntent;

    @ViewInject(R.id.dialog_buttoma)
    private Button SelectButtona;
    @ViewInject(R.id.dialog_buttomb)
    private Button SelectButtonb;
    @ViewInject(R.id.dialog_buttomc)
    private Button SelectButtonc;
    @ViewInject(R.id.dialog_buttomd)
    private Button SelectButtond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_childbuttom);
        ViewUtils.inject(this);
        // The launching intent is kept so it can be passed back unchanged as result data, carrying
        // the caller's extras (such as "CPS") back to it.
        DataIntent = getIntent();
        // Logs the "CPS" extra, which reads as -100 when the caller did not set it.
        Log.e("bbb", "得到的cps" + DataIntent.getIntExtra("CPS", -100));
        // A tap outside the sheet finishes the activity without calling setResult, so the caller
        // gets the default cancelled result, not code 14.
        setFinishOnTouchOutside(true);
        // Runs after setContentView so the window is stretched to full width, sized to its
        // content's height and anchored at the bottom.
        getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        SelectButtona.setOnClickListener(this);
        SelectButtonb.setOnClickListener(this);
        SelectButtonc.setOnClickListener(this);
        SelectButtond.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_buttoma:
                setResult(DepartGroup, DataIntent);
                finish();
                break;
            case R.id.dialog_buttomb:
                setResult(RenameChild, DataIntent);
                finish();
                break;
            case R.id.dialog_buttomc:
                setResult(DeleteChild, DataIntent);
                finish();
                break;
            case R.id.dialog_buttomd:
                // Cancel sets no data intent, so the caller receives null data with code 14.
                setResult(Cancel);
                finish();
                break;
        }
    }
}
