/*
 * Builds a command as a string of two-character hex fields and adds a two-byte checksum. Callers
 * set the public fields, call getToken, then call order. getToken fills unset optional fields with
 * zeros through initstr, sums all fields and stores the sum as high and low hex pairs. order
 * concatenates the fields, zero fillers and those two checksum pairs in a fixed order. Calling
 * order before getToken appends the string "null" in place of the checksum.
 */
package com.obmemex.viewandutil;

/*
 * 拼接发往设备的十六进制指令字符串，末尾两字节为各字段之和的校验值（见 getToken）。
 */
public class OrderUtil {
    /**
     * Static header and filler fields, shared by all instances. A change to them affects every
     * command built afterwards.
     */
    public static String KJStart = "aa";
    public static String KJnull = "00";// 空指令
    public String KJState;// 数据类型
    public String KJIP;// 我的IPV4
    public String KJMac;// 我的MAC地址
    public String KJInState;// 进仓出仓暂停标识
    public String KJisMoreO2;// 是否超个氧仓
    public String KJFeed;// 喂食时间
    // 氧仓参数
    public String KJO2state;// 氧仓的状态
    public String KJO2IP;// 氧仓的IP地址
    public String KJO2select;// 氧仓的选择
    public String KJEquOpen;
    public String KJEquFeed;
    // 主窗口界面：
    public String KJEquInt;// 全息长按
    public String KJHardware;// 硬件设置
    public String KJEqusma;// 是否SMA连接
    /**
     * Used by getToken to turn each hex field into the value added to the checksum sum.
     */
    private StringUtil mstring = new StringUtil();

    public String getKJEquOpen() {
        return KJEquOpen;
    }

    public void setKJEquOpen(String kJEquOpen) {
        KJEquOpen = kJEquOpen;
    }

    public String getKJEquFeed() {
        return KJEquFeed;
    }

    public void setKJEquFeed(String kJEquFeed) {
        KJEquFeed = kJEquFeed;
    }

    public String getKJState() {
        return KJState;
    }

    public void setKJState(String kJState) {
        KJState = kJState;
    }

    public String getKJIP() {
        return KJIP;
    }

    public void setKJIP(String kJIP) {
        KJIP = kJIP;
    }

    public String getKJMac() {
        return KJMac;
    }

    public void setKJMac(String kJMac) {
        KJMac = kJMac;
    }

    public String getKJInState() {
        return KJInState;
    }

    public void setKJInState(String kJInState) {
        KJInState = kJInState;
    }

    public String getKJFeed() {
        return KJFeed;
    }

    public void setKJFeed(String kJFeed) {
        KJFeed = kJFeed;
    }

    public String getKJisMoreO2() {
        return KJisMoreO2;
    }

    public void setKJisMoreO2(String kJisMoreO2) {
        KJisMoreO2 = kJisMoreO2;
    }

    public String getKJO2IP() {
        return KJO2IP;
    }

    public void setKJO2IP(String kJO2IP) {
        KJO2IP = kJO2IP;
    }

    public String getKJO2state() {
        return KJO2state;
    }

    public void setKJO2state(String kJO2state) {
        KJO2state = kJO2state;
    }

    public String getKJO2select() {
        return KJO2select;
    }

    public void setKJO2select(String kJO2select) {
        KJO2select = kJO2select;
    }

    public String getKJHardware() {
        return KJHardware;
    }

    public void setKJHardware(String kJHardware) {
        KJHardware = kJHardware;
    }

    /**
     * The checksum fields are only set by getToken and stay null until it runs.
     */
    public String getKJHeightnum() {
        return KJHeightnum;
    }

    public String getKJLownum() {
        return KJLownum;
    }

    public String getKJEquInt() {
        return KJEquInt;
    }

    public void setKJEquInt(String kJEquInt) {
        KJEquInt = kJEquInt;
    }

    public String getKJEqusma() {
        return KJEqusma;
    }

    public void setKJEqusma(String kJEqusma) {
        KJEqusma = kJEqusma;
    }

    public String KJHeightnum;
    public String KJLownum;

    /**
     * KJState, KJIP, KJMac and KJInState get no default, so they must be set first. KJIP needs at
     * least 8 characters and KJMac at least 12, or substring throws. The four IP bytes and six MAC
     * bytes are summed one byte at a time, like every other field.
     */
    public void getToken() {
        initstr();
        int allnum = mstring.Changenum(KJStart) + mstring.Changenum(KJState)
                + mstring.Changenum(KJIP.substring(0, 2))
                + mstring.Changenum(KJIP.substring(2, 4))
                + mstring.Changenum(KJIP.substring(4, 6))
                + mstring.Changenum(KJIP.substring(6, 8))
                + mstring.Changenum(KJMac.substring(0, 2))
                + mstring.Changenum(KJMac.substring(2, 4))
                + mstring.Changenum(KJMac.substring(4, 6))
                + mstring.Changenum(KJMac.substring(6, 8))
                + mstring.Changenum(KJMac.substring(8, 10))
                + mstring.Changenum(KJMac.substring(10, 12))
                + mstring.Changenum(KJInState)
                + mstring.Changenum(KJisMoreO2) + mstring.Changenum(KJFeed)
                + mstring.Changenum(KJO2state)
                + mstring.Changenum(KJO2IP.substring(0, 2))
                + mstring.Changenum(KJO2IP.substring(2, 4))
                + mstring.Changenum(KJO2IP.substring(4, 6))
                + mstring.Changenum(KJO2IP.substring(6, 8))
                + mstring.Changenum(KJEquInt)
                + mstring.Changenum(KJO2select)
                + mstring.Changenum(KJHardware)
                + mstring.Changenum(KJEqusma);

        // The hex sum is split into high and low pairs. For example, "1a3" (length 3) gives high
        // "01" and low "a3", and "12f0" gives "12" and "f0". Any other length gives a high of "00"
        // with the whole string as low.
        String Mytoken = Integer.toHexString(allnum);
        if (Mytoken.length() == 4) {
            KJHeightnum = Mytoken.substring(0, 2);
            KJLownum = Mytoken.substring(2);
        } else if (Mytoken.length() == 3) {
            KJHeightnum = "0" + Mytoken.substring(0, 1);
            KJLownum = Mytoken.substring(1);
        } else {
            KJHeightnum = "00";
            KJLownum = Mytoken.substring(0);
        }
    }

    /**
     * 生成操作指令;后面有需要可以自己再加
     *
     * @return
     */
    public String order() {
        // Fixed field order: header, type, 4 IP bytes, 6 MAC bytes, in-state, isMoreO2, feed, 4
        // fillers, O2 state, 4 O2 IP bytes, 7 fillers, EquInt, O2select, Equsma, hardware, 3
        // fillers, then the checksum high and low. The checksum sums the same fields, except that
        // it leaves out the fillers.
        StringBuffer sb = new StringBuffer();
        sb.append(KJStart).append(KJState).append(KJIP) // 指令头，类型，IP
                .append(KJMac).append(KJInState).append(KJisMoreO2).append(KJFeed) // MAC,进出状态，AB
                // 仓，喂食时间
                .append(KJnull).append(KJnull).append(KJnull).append(KJnull)
                .append(KJO2state).append(KJO2IP) // 氧仓状态，氧仓ip
                .append(KJnull).append(KJnull).append(KJnull).append(KJnull)
                .append(KJnull).append(KJnull).append(KJnull)
                .append(KJEquInt).append(KJO2select).append(KJEqusma) // 全息长按，氧仓选择开关，Sma操作
                .append(KJHardware) // 硬件选择
                .append(KJnull).append(KJnull).append(KJnull)
                .append(KJHeightnum).append(KJLownum)

        ;
        return sb.toString();
    }


    /**
     * Defaults the optional fields to zeros of the width order expects: one "00" pair each, and
     * four pairs for the O2 IP so its substrings in getToken do not throw. Fields that are already
     * set are not changed.
     */
    public void initstr() {
        if (KJisMoreO2 == null) {
            KJisMoreO2 = "00";
        }
        if (KJFeed == null) {
            KJFeed = "00";
        }
        if (KJO2state == null) {
            KJO2state = "00";
        }
        if (KJO2IP == null) {
            KJO2IP = "00000000";
        }
        if (KJO2select == null) {
            KJO2select = "00";
        }
        if (KJHardware == null) {
            KJHardware = "00";
        }
        if (KJEquInt == null) {
            KJEquInt = "00";
        }
        if (KJEqusma == null) {
            KJEqusma = "00";
        }
    }
}
