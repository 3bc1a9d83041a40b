package com.obmemex.smart.util;

/**
 * the obj to store and restore code data
 */
public interface ICodeData {
    /**
     * query the byte[] data
     *
     * @return data
     */
    byte[] getBytes();

    /**
     * query the symbol data(u8s),
     * which can show to the user.
     *
     * @return data
     */
    char[] getU8s();
}
