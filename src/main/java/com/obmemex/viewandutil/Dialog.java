/*
 * Static helpers that build and show AlertDialogs and report the user's choice through one of two
 * callbacks: a confirm/cancel pair for message dialogs, and a single string result for list and
 * text-entry dialogs. Both text-entry variants go through one private builder that receives an
 * EditText set up by the caller, so the plain and number-only dialogs differ only in input type.
 */
package com.obmemex.viewandutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

public class Dialog {

    /**
     * Only showSelectDialog can call cancel, because showRadioDialog adds no negative button.
     */
    public interface DialogClickListener {
        void confirm();

        void cancel();
    }

    public interface DialogItemClickListener {
        void confirm(String result);
    }

    /**
     * Has a single positive button and no cancel listener, so closing the dialog with the back key
     * or an outside tap calls neither callback method.
     */
    public static void showRadioDialog(Context context, String toast,
            final DialogClickListener dialogClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(toast)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClickListener.confirm();
                    }
                })
                .show();
    }

    public static void showSelectDialog(Context context, String toast,
            final DialogClickListener dialogClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(toast)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClickListener.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClickListener.cancel();
                    }
                })
                .show();
    }

    /**
     * Each tap is mapped back to the label in the passed array, so the listener receives the
     * item's text rather than its index.
     */
    public static void showListDialog(Context context, String title,
            final String[] items, final DialogItemClickListener dialogItemClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position, and it indexes the same array that
                        // was passed to setItems.
                        dialogItemClickListener.confirm(items[which]);
                    }
                })
                .show();
    }

    public static void showEditDialog(Context context, String title,
            DialogItemClickListener dialogItemClickListener) {
        showEdit(context, title, new EditText(context), dialogItemClickListener);
    }

    /**
     * TYPE_CLASS_NUMBER limits the keyboard to digits, but the result still arrives as a String
     * and may be empty.
     */
    public static void showNumEditDialog(Context context, String title,
            DialogItemClickListener dialogItemClickListener) {
        EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        showEdit(context, title, edit, dialogItemClickListener);
    }

    /**
     * The text is read only when the positive button is clicked, so it is whatever the user typed
     * by then. The negative button has a null listener, so cancelling just closes the dialog and
     * calls nothing.
     */
    private static void showEdit(Context context, String title, final EditText edit,
            final DialogItemClickListener dialogItemClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogItemClickListener.confirm(edit.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
