/*
 * Builds the full data sequence: a five-byte header (total length, password length, CRC8 of the
 * SSID, CRC8 of the BSSID, XOR checksum), then the IP, password and SSID, then the BSSID bytes,
 * each turned into a DataCode tagged with its position. getBytes and getU8s concatenate the six
 * bytes or three values of every DataCode in that order.
 */
package com.obmemex.smart.util;

public class DatumCode implements ICodeData {

    private static final int EXTRA_HEAD_LEN = 5;
    private final DataCode[] mDataCodes;

    public DatumCode(byte[] apSsid, byte[] apBssid, byte[] apPassword, byte[] ipAddress) {
        byte[] data = new byte[EXTRA_HEAD_LEN + ipAddress.length + apPassword.length + apSsid.length];
        data[0] = (byte) data.length;
        data[1] = (byte) apPassword.length;
        data[2] = (byte) CRC8.calc(apSsid);
        data[3] = (byte) CRC8.calc(apBssid);
        System.arraycopy(ipAddress, 0, data, EXTRA_HEAD_LEN, ipAddress.length);
        System.arraycopy(apPassword, 0, data, EXTRA_HEAD_LEN + ipAddress.length, apPassword.length);
        System.arraycopy(apSsid, 0, data, EXTRA_HEAD_LEN + ipAddress.length + apPassword.length, apSsid.length);
        // Runs while data[4] is still zero, so storing the result there makes the XOR of the whole
        // array zero.
        byte totalXor = 0;
        for (byte b : data) {
            totalXor ^= b;
        }
        data[4] = totalXor;
        // BSSID bytes are left out of data and its checksum, but their DataCodes continue the
        // numbering, e.g. 20 data bytes put the BSSID at positions 20 to 25.
        mDataCodes = new DataCode[data.length + apBssid.length];
        for (int i = 0; i < data.length; i++) {
            mDataCodes[i] = new DataCode(data[i] & 0xff, i);
        }
        for (int i = 0; i < apBssid.length; i++) {
            mDataCodes[data.length + i] = new DataCode(apBssid[i] & 0xff, data.length + i);
        }
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[mDataCodes.length * 6];
        for (int i = 0; i < mDataCodes.length; i++) {
            System.arraycopy(mDataCodes[i].getBytes(), 0, bytes, i * 6, 6);
        }
        return bytes;
    }

    @Override
    public char[] getU8s() {
        char[] u8s = new char[mDataCodes.length * 3];
        for (int i = 0; i < mDataCodes.length; i++) {
            System.arraycopy(mDataCodes[i].getU8s(), 0, u8s, i * 3, 3);
        }
        return u8s;
    }
}
