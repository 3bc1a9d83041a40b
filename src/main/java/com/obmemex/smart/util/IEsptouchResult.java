package com.obmemex.smart.util;

import java.net.InetAddress;

/**
 * the result for listened udp packet
 * 为智能连接模块搜集InetAddress用
 *
 */
public interface IEsptouchResult {
    /**
     * Query whether the device is bond succeed or not
     *
     * @return the bond result
     */
    boolean isSuc();

    /**
     * Query whether the task is cancelled
     *
     * @return the cancel result
     */
    boolean isCancelled();

    /**
     * Query the bssid
     *
     * @return the bssid
     */
    String getBssid();

    /**
     * Query the InetAddress
     *
     * @return the InetAddress
     */
    InetAddress getInetAddress();
}
