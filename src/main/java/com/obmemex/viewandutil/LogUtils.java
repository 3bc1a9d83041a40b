/*
 * Writes info-level log messages under one fixed tag.
 */
package com.obmemex.viewandutil;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("aaa", msg);
    }
}
