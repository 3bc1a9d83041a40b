/*
 * Groups device entries under a sort name and sort ID, along with two integer tags that start at
 * 0. getDeviceList returns the list object this class holds, so changes a caller makes to that
 * list change this object too.
 */
package com.obmemex.bean;

import java.util.ArrayList;

public class MyEqList {
    private String sortName;
    private int sortID;
    /**
     * Starts as an empty list, so a new instance can be iterated or added to at once.
     */
    private ArrayList<MyEqData> deviceList = new ArrayList<>();
    private int OpenTag = 0;
    private int OffTag = 0;

    public MyEqList() {
    }

    public int getSortID() {
        return sortID;
    }

    public void setSortID(int sortID) {
        this.sortID = sortID;
    }


    public ArrayList<MyEqData> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ArrayList<MyEqData> deviceList) {
        this.deviceList = deviceList;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public int getOpenTag() {
        return OpenTag;
    }

    public void setOpenTag(int openTag) {
        OpenTag = openTag;
    }

    public int getOffTag() {
        return OffTag;
    }

    public void setOffTag(int offTag) {
        OffTag = offTag;
    }
}
