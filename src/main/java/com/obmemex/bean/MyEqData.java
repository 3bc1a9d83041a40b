/*
 * Holds one device's name, MAC string, numeric id and an isControl flag kept as a string, plus an
 * Air object created along with the holder.
 */
package com.obmemex.bean;

public class MyEqData {
    private String devicename;
    private String mac;
    private int deviceId;
    private String isControl;
    /**
     * Created eagerly and given no setter, so the same instance stays attached for the holder's
     * lifetime and callers reach it only through getMyair.
     */
    private Air myair = new Air();

    public MyEqData() {
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getIsControl() {
        return isControl;
    }

    public void setIsControl(String isControl) {
        this.isControl = isControl;
    }

    public Air getMyair() {
        return myair;
    }
}
