/*
 * Pairs a status text with a finished flag, which start as null and false. The fields are public,
 * so code can read or change them directly as well as through the accessors.
 */
package com.obmemex.bean;

public class StatusRepairProcess {
    public StatusRepairProcess() {
        this.StatusProcess = null;
        this.isfinsih = false;
    }

    public String getStatusProcess() {
        return StatusProcess;
    }

    public void setStatusProcess(String statusProcess) {
        StatusProcess = statusProcess;
    }

    public boolean isIsfinsih() {
        return isfinsih;
    }

    public void setIsfinsih(boolean isfinsih) {
        this.isfinsih = isfinsih;
    }

    public String StatusProcess;
    public boolean isfinsih;
}
