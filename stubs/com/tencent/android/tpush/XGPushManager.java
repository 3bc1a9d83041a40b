// Stand-in for Tencent XG push XGPushManager: registration hands back a fresh token on the main looper
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				callback.onSuccess(UUID.randomUUID().toString(), 0);
			}
		});
	}
}
