/*
 * Gives subclasses a single toast and a single progress dialog. Each new call replaces the
 * previous one, and both are dismissed in onDestroy.
 */
package com.obmemex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.quamevia.kongjing.R;

public class BaseFragment extends Fragment {
    private Toast MyToast;
    private ProgressDialog Myprogress;

    /**
     * Cancelling the previous toast makes a new message replace it at once instead of waiting in a
     * queue behind it.
     */
    public void showToast(String msg) {
        if (MyToast != null) {
            MyToast.cancel();
        }
        MyToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        MyToast.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyToast != null) {
            MyToast.cancel();
        }
        canclePD();
    }

    /**
     * canclePD runs first so that an earlier dialog is dismissed before its reference is
     * overwritten. setCanceledOnTouchOutside(false) stops a touch outside the dialog from closing
     * it.
     */
    public void showPD(String msg, Context ctx) {
        canclePD();
        Myprogress = new ProgressDialog(ctx);
        Myprogress.setProgressStyle(R.style.Widget_AppCompat_ProgressBar_Horizontal);
        Myprogress.setMessage(msg);
        Myprogress.setCanceledOnTouchOutside(false);
        Myprogress.show();
    }

    /**
     * The reference is kept after dismiss, so later calls dismiss the same dialog again.
     */
    public void canclePD() {
        if (Myprogress != null) {
            Myprogress.dismiss();
        }
    }
}
