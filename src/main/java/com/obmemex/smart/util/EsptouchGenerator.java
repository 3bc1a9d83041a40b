/*
 * Turns the guide code and datum code values into arrays of zero-filled byte arrays whose lengths
 * equal those values, so each value is carried only by a packet's length.
 */
package com.obmemex.smart.util;

public class EsptouchGenerator implements IEsptouchGenerator {

    private final byte[][] mGcBytes2;
    private final byte[][] mDcBytes2;

    public EsptouchGenerator(byte[] apSsid, byte[] apBssid, byte[] apPassword, byte[] ipAddress) {
        mGcBytes2 = toBytes2(new GuideCode().getU8s());
        mDcBytes2 = toBytes2(new DatumCode(apSsid, apBssid, apPassword, ipAddress).getU8s());
    }

    private static byte[][] toBytes2(char[] u8s) {
        byte[][] bytes2 = new byte[u8s.length][];
        for (int i = 0; i < u8s.length; i++) {
            // E.g. a value of 515 yields a 515-byte array of zeros.
            bytes2[i] = new byte[u8s[i]];
        }
        return bytes2;
    }

    @Override
    public byte[][] getGCBytes2() {
        return mGcBytes2;
    }

    @Override
    public byte[][] getDCBytes2() {
        return mDcBytes2;
    }
}
