/*
 * Pairs a numeric group id with its display name; AddGroupActivity fills these from the sortId and
 * sortName fields of a server response.
 */
package com.obmemex.bean;

public class MyGroup {
    private int sortId;
    private String sortName;

    public MyGroup() {
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
