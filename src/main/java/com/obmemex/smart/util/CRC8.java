/*
 * Computes an 8-bit CRC over a byte array, right-shifting with 0x8c and a zero start value; an
 * empty array yields 0.
 */
package com.obmemex.smart.util;

public class CRC8 {

    public static int calc(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
            }
        }
        return crc;
    }
}
