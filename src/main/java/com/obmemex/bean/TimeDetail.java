/*
 * Holds one scheduled entry's id, a time and an end time, a type, a message and an end message,
 * and a status, all as unparsed strings.
 */
package com.obmemex.bean;

public class TimeDetail {
    private String OnTimeId;
    private String Time;
    private String EndTime;
    private String Type;
    private String Msg;
    private String EndMsg;
    private String Status;

    /**
     * Fields start null; nothing here checks that EndTime comes after Time or that the values have
     * any particular format.
     */
    public TimeDetail() {
    }

    public String getOnTimeId() {
        return OnTimeId;
    }

    public void setOnTimeId(String onTimeId) {
        OnTimeId = onTimeId;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getEndMsg() {
        return EndMsg;
    }

    public void setEndMsg(String endMsg) {
        EndMsg = endMsg;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
