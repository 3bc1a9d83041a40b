package com.obmemex.smart.util;

/**
 * Generate the guide code and data code binary data for Esptouch
 * 为智能连接模块进行广播编码
 */
public interface IEsptouchGenerator {
    /**
     * 引导码
     *
     * @return the guide code in sequence
     */
    byte[][] getGCBytes2();

    /**
     * 数据码
     *
     * @return the data code to be send
     */
    byte[][] getDCBytes2();

}
