/*
 * Supplies four fixed 16-bit values sent before the data; getBytes splits each one big-endian into
 * two bytes, and getU8s returns a copy so callers cannot alter the shared constant.
 */
package com.obmemex.smart.util;

public class GuideCode implements ICodeData {

    private static final char[] GUIDE_U8S = {515, 514, 513, 512};

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[GUIDE_U8S.length * 2];
        for (int i = 0; i < GUIDE_U8S.length; i++) {
            bytes[2 * i] = (byte) (GUIDE_U8S[i] >> 8);
            bytes[2 * i + 1] = (byte) GUIDE_U8S[i];
        }
        return bytes;
    }

    @Override
    public char[] getU8s() {
        return GUIDE_U8S.clone();
    }
}
