/*
 * Holds one repair order's code, status, feedback id, creation date and info text as strings;
 * KefuJindu extends it, so any change here reaches that subclass too.
 */
package com.obmemex.bean;

public class RePairDetail {
    private String OrderCode;
    private String Status;
    private String FeedBackId;
    private String CreateDate;
    private String Info;

    /**
     * Every field stays null until set, so getters called before population return null rather
     * than empty strings.
     */
    public RePairDetail() {
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getFeedBackId() {
        return FeedBackId;
    }

    public void setFeedBackId(String feedBackId) {
        FeedBackId = feedBackId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }
}
