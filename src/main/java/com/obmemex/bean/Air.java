/*
 * Holds one device's air readings, which are parsed from a single status string by fixed character
 * offsets. The airdata method stores the raw string, cuts it into slices and passes most slices
 * through a StringUtil instance to produce the display values. The readings have no setters except
 * mode and speed, so they stay null until airdata has run. AirEquOpen and AirEquFeed are filled
 * only through their setters.
 */
package com.obmemex.bean;

import com.obmemex.viewandutil.StringUtil;

public class Air {
    private String AirData;
    private String AirEquOpen;
    private String AirEquFeed;

    private String AirState;
    private String AirIP;
    private String AirMac;
    private String AirO2;
    private String AirCO2;
    private String AirVOC;
    private String Airpm;
    private String Airtemp;
    private String Airwater;
    private String AirEqutime;
    private String AirMode;
    private String AirSpeed;
    private StringUtil mstring = new StringUtil();

    /**
     * Needs a non-null string of at least 76 characters, or substring throws. Characters 48–52,
     * 56–68 and 72–74 are never read.
     */
    public void airdata(String data) {
        // The raw string is stored before any slicing, so it stays set even if a later substring
        // call throws.
        setAirData(data);
        // State, IP and MAC are kept as raw slices, while the other readings are converted by
        // StringUtil.
        AirState = data.substring(2, 4);
        AirIP = data.substring(4, 12);
        AirMac = data.substring(12, 24);
        AirO2 = mstring.o2data(data.substring(24, 28));
        AirCO2 = mstring.changenum(data.substring(28, 32));
        AirVOC = mstring.vocdata(data.substring(32, 36));
        Airpm = mstring.changenum(data.substring(36, 40));
        Airtemp = mstring.tempdata(data.substring(40, 44));
        Airwater = mstring.tempdata(data.substring(44, 48));
        AirEqutime = mstring.changenum(data.substring(52, 56));
        // Mode is worked out from two slices that are not next to each other (68–70 and 74–76),
        // and speed reads those same two slices plus the speed slice 70–72.
        AirMode = mstring.mode(data.substring(68, 70), data.substring(74, 76));
        AirSpeed = mstring.speed(data.substring(70, 72), data.substring(68, 70), data.substring(74, 76));
    }

    public Air() {
    }

    public String getAirData() {
        return AirData;
    }

    public void setAirData(String AirData) {
        this.AirData = AirData;
    }

    public String getAirEquOpen() {
        return AirEquOpen;
    }

    public void setAirEquOpen(String Airequopen) {
        this.AirEquOpen = Airequopen;
    }


    public String getAirEquFeed() {
        return AirEquFeed;
    }

    public void setAirEquFeed(String Airequfeed) {
        this.AirEquFeed = Airequfeed;
    }


    public String getAirState() {
        return AirState;
    }

    public String getAirIP() {
        return AirIP;
    }


    public String getAirMac() {
        return AirMac;
    }


    public String getAirO2() {
        return AirO2;
    }

    public String getAirCO2() {
        return AirCO2;
    }

    public String getAirVOC() {
        return AirVOC;
    }

    public String getAirpm() {
        return Airpm;
    }

    public String getAirtemp() {
        return Airtemp;
    }

    public String getAirwater() {
        return Airwater;
    }

    public String getAirEqutime() {
        return AirEqutime;
    }

    public String getAirMode() {
        return AirMode;
    }

    public void setAirMode(String airMode) {
        AirMode = airMode;
    }

    public String getAirSpeed() {
        return AirSpeed;
    }

    public void setAirSpeed(String airSpeed) {
        AirSpeed = airSpeed;
    }


}
