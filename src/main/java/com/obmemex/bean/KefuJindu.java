package com.obmemex.bean;

public class KefuJindu {
    private String OrderCode;
    private String Status;
    private String FeedBackId;
    private String CreateDate;
    private String Info;
    private String Address;
    private String Phone;
    private String UseName;

    public KefuJindu() {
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getUseName() {
        return UseName;
    }

    public void setUseName(String useName) {
        UseName = useName;
    }
}
