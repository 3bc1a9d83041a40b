/*
 * Fixed timing and network settings read by __EsptouchTask: an 8 ms receive timeout after each
 * send, 2 s guide and 4 s data phases, a 60 s overall limit, send and listen ports, and an 11-byte
 * expected reply.
 */
package com.obmemex.smart.util;

public class EsptouchTaskParameter {

    public long getIntervalMillisecond() {
        return 8;
    }

    public long getTimeoutGuideCodeMillisecond() {
        return 2000;
    }

    public long getTimeoutDataCodeMillisecond() {
        return 4000;
    }

    public long getTimeoutTotalMillisecond() {
        return 60000;
    }

    public String getTargetHostname() {
        return System.getProperty("smartconfig.host", "255.255.255.255");
    }

    public int getTargetPort() {
        return 7001;
    }

    public int getPortListening() {
        return 18266;
    }

    public int getEsptouchResultTotalLen() {
        return 11;
    }
}
