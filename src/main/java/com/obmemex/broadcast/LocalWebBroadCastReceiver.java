/*
 * Reacts to any broadcast it receives by setting the local-web flag on the MideaApp singleton to
 * true, ignoring the intent's action and extras.
 */
package com.obmemex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmemex.midea.MideaApp;

public class LocalWebBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MideaApp.getInstance().setLocalWeb(true);
    }

}
