// Stand-in for Tencent XG push XGIOperateCallback: the result of a push registration
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
