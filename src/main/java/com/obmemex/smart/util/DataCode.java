/*
 * Packs one data byte and its position into six bytes, splitting the byte's nibbles around a CRC8
 * of the pair, and exposes them as three 16-bit values offset by EXTRA_LEN.
 */
package com.obmemex.smart.util;

public class DataCode implements ICodeData {

    private static final int EXTRA_LEN = 40;
    private final byte[] mBytes;

    public DataCode(int u8, int index) {
        int crc = CRC8.calc(new byte[] {(byte) u8, (byte) index});
        mBytes = new byte[] {0x00, (byte) ((crc & 0xf0) | (u8 >> 4)), 0x01, (byte) index, 0x00, (byte) ((crc << 4) | (u8 & 0x0f))};
    }

    @Override
    public byte[] getBytes() {
        return mBytes;
    }

    @Override
    public char[] getU8s() {
        char[] u8s = new char[mBytes.length / 2];
        for (int i = 0; i < u8s.length; i++) {
            // Joins each big-endian byte pair into one value and adds 40, e.g. bytes 0x01 and 0x05
            // give 261 + 40 = 301.
            u8s[i] = (char) (((mBytes[2 * i] & 0xff) << 8 | (mBytes[2 * i + 1] & 0xff)) + EXTRA_LEN);
        }
        return u8s;
    }
}
