/*
 * Public wrapper that builds a __EsptouchTask with default EsptouchTaskParameter values and
 * forwards execute, interrupt and isCancelled to it. Every call passes straight through, so
 * results and cancellation state are those of the inner task.
 */
package com.obmemex.smart.util;

import android.content.Context;

public class EsptouchTask implements IEsptouchTask {

    private __IEsptouchTask _mEsptouchTask;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        _mEsptouchTask = new __EsptouchTask(apSsid, apBssid, apPassword, context, new EsptouchTaskParameter());
    }

    @Override
    public IEsptouchResult executeForResult() throws RuntimeException {
        return _mEsptouchTask.executeForResult();
    }

    @Override
    public void interrupt() {
        _mEsptouchTask.interrupt();
    }

    @Override
    public boolean isCancelled() {
        return _mEsptouchTask.isCancelled();
    }
}
