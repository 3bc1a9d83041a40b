/*
 * Holds one message's id, creation date, body text, title, uuid and type, all as strings with no
 * parsing or validation, so their formats are whatever the producer supplied.
 */
package com.obmemex.bean;

public class MyMessage {
    private String MsgId;
    private String CreatDate;
    private String Info;
    private String Title;
    private String Uuid;
    private String Type;

    /**
     * Every field stays null until its setter runs.
     */
    public MyMessage() {
    }

    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String msgId) {
        MsgId = msgId;
    }

    public String getCreatDate() {
        return CreatDate;
    }

    public void setCreatDate(String creatDate) {
        CreatDate = creatDate;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
