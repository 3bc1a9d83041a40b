/*
 * Supplies the display text for three air categories, chosen by a position index: 0 for PM2.5, 1
 * for formaldehyde and 2 for oxygen. For each category it gives a name, a unit, a description,
 * seven grade labels and six threshold values. Each indexed getter overwrites its backing field
 * with a fixed value before returning it, so any value set through a setter is replaced on the
 * next get. Any position above 2 returns null, and any negative position falls into the last
 * branch and gets the oxygen values.
 */
package com.obmemex.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AirDetail {
    private String Leibie;
    private List<String> HuafenShuzhi;
    private String Danwei;
    private List<String> Dengji;
    private String Jieshao;
    private String Pingjia;
    private int Jindu;
    private String Canshu;

    public String getCanshu() {
        return Canshu;
    }

    public void setCanshu(String canshu) {
        Canshu = canshu;
    }

    public String getPingjia() {
        return Pingjia;
    }

    public void setPingjia(String pingjia) {
        Pingjia = pingjia;
    }

    /**
     * The data argument is ignored, and the method returns whatever setJindu stored last, which is
     * 0 if it was never called.
     */
    public int getJindu(String data) {
        return Jindu;
    }

    public void setJindu(int jindu) {
        Jindu = jindu;
    }

    /**
     * For example, getJieshao(1) returns the formaldehyde text, and getJieshao(-1) returns the
     * oxygen text. getJieshao(3) returns null and leaves the field unchanged.
     */
    public String getJieshao(int position) {
        if (2 < position) {
            return null;
        }
        if (0 == position) {
            Jieshao = "PM2.5，指大气中直径小于或等于2.5微米的颗粒物，PM2.5浓度越高，代表空气污染越严重。";
        } else if (1 == position) {
            Jieshao = "甲醛，无色气体，有特殊的刺激气味，对人眼、鼻等有刺激作用。本传感器不仅可以检测甲醛，还能检测其他一些异味，比如乙醇（酒精）、香水、柠檬橙子等散发的气味，等等。";
        } else {
            Jieshao = "O2是人体呼吸必需的气体。一般情况，空气中的O2浓度为20.95%。O2浓度过高或过低都会对健康带来不利影响。";
        }
        return Jieshao;
    }

    public void setJieshao(String jieshao) {
        Jieshao = jieshao;
    }

    /**
     * Position 0 gives micrograms per cubic metre and position 1 gives milligrams per cubic metre.
     * Every other position up to 2 gives a percentage.
     */
    public String getDanwei(int position) {
        if (2 < position) {
            return null;
        }
        if (0 == position) {
            Danwei = "μg/m³";
        } else if (1 == position) {
            Danwei = "mg/m³";
        } else {
            Danwei = "%";
        }
        return Danwei;
    }

    public void setDanwei(String danwei) {
        Danwei = danwei;
    }

    /**
     * Each list holds seven labels, and the position-1 list ends with an empty string.
     */
    public List<String> getDengji(int position) {
        if (2 < position) {
            return null;
        }
        if (0 == position) {
            // Arrays.asList gives a fixed-size list, so callers cannot add or remove items.
            Dengji = Arrays.asList("非常洁净", "洁净", "良好", "轻度污染", "中度污染", "重度污染", "严重污染");
        } else if (1 == position) {
            Dengji = Arrays.asList("优", "良", "轻度异味", "中度异味", "重度异味", "严重异味", "");
        } else {
            Dengji = Arrays.asList("氧气偏多", "非常清新", "清新", "合格", "轻度缺氧", "中度缺氧", "重度缺氧");
        }
        return Dengji;
    }

    /**
     * This setter takes only an ArrayList, while getDengji hands back the fixed-size lists built
     * below.
     */
    public void setDengji(ArrayList<String> dengji) {
        Dengji = dengji;
    }

    public String getLeibie(int position) {
        if (2 < position) {
            return null;
        }
        if (0 == position) {
            Leibie = "PM2.5";
        } else if (1 == position) {
            Leibie = "甲醛";
        } else {
            Leibie = "氧气浓度";
        }
        return Leibie;
    }

    public void setLeibie(String leibie) {
        Leibie = leibie;
    }

    /**
     * For positions above 2 this returns whatever setHuafenShuzhi stored, or null if it was never
     * called, whereas the other getters return null. Each list holds six values, and the
     * position-1 list ends with an empty string.
     */
    public List<String> getHuafenShuzhi(int position) {
        if (2 < position) {
            return HuafenShuzhi;
        }
        if (0 == position) {
            Dengji = Arrays.asList("15", "35", "75", "115", "150", "250");
        } else if (1 == position) {
            Dengji = Arrays.asList("0.03", "0.08", "0.3", "0.5", "0.7", "");
        } else {
            Dengji = Arrays.asList("23.5", "21.31", "20.86", "20.7", "19.5", "15");
        }
        return Dengji;
    }


    public void setHuafenShuzhi(List<String> huafenShuzhi) {
        HuafenShuzhi = huafenShuzhi;
    }


}
