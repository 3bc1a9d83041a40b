/*
 * On any broadcast it receives, this receiver logs a message and then opens BeforeLandActivity.
 */
package com.obmemex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obmemex.kongjing.BeforeLandActivity;

public class ResumeBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("bbb","重新进入");
        Intent tolocal = new Intent(context, BeforeLandActivity.class);
        // A receiver's Context is not an Activity, and Android throws when a non-Activity context
        // starts an activity without this flag.
        tolocal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(tolocal);

    }

}
