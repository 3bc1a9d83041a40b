/*
 * Plain data holder that adds an address, a phone number and a UseName string to the order code,
 * status, feedback id, creation date and info it inherits from RePairDetail.
 */
package com.obmemex.bean;

public class KefuJindu extends RePairDetail {
    private String Address;
    private String Phone;
    private String UseName;

    public KefuJindu() {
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
