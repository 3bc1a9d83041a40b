/*
 * Runs one configuration attempt over UDP. The constructor encodes the SSID, password, BSSID and
 * the phone's WiFi IP into guide and data packet sets and precomputes the first byte a valid reply
 * must carry. executeForResult then alternates guide and data phases until a matching reply
 * arrives, the task is cancelled through interrupt or the app's cancel flag, or the total timeout
 * passes. Each send is followed by a short receive attempt on the same socket.
 */
package com.obmemex.smart.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.obmemex.midea.MideaApp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class __EsptouchTask implements __IEsptouchTask {

    private final EsptouchTaskParameter mParameter;
    private final IEsptouchGenerator mGenerator;
    private final byte mExpectOneByte;
    private DatagramSocket mSocket;
    /**
     * Volatile so a call to interrupt from another thread is seen by the sending loop.
     */
    private volatile boolean mIsCancelled = false;
    private IEsptouchResult mResult;

    public __EsptouchTask(String apSsid, String apBssid, String apPassword, Context context, EsptouchTaskParameter parameter) {
        mParameter = parameter;
        byte[] ssid = apSsid.getBytes(StandardCharsets.UTF_8);
        byte[] password = apPassword.getBytes(StandardCharsets.UTF_8);
        // Stays all zeros when apBssid is null; otherwise the string must hold at least six
        // colon-separated hex parts or the indexing throws.
        byte[] bssid = new byte[6];
        if (apBssid != null) {
            String[] parts = apBssid.split(":");
            for (int i = 0; i < bssid.length; i++) {
                bssid[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // getIpAddress keeps the first octet in the int's lowest byte, so these shifts emit the
        // octets in network order.
        byte[] ipAddress = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        mGenerator = new EsptouchGenerator(ssid, bssid, password, ipAddress);
        // A valid reply's first byte must equal SSID length plus password length plus 9, cut to a
        // byte, e.g. 4 and 8 bytes give 21.
        mExpectOneByte = (byte) (ssid.length + password.length + 9);
    }

    @Override
    public IEsptouchResult executeForResult() throws RuntimeException {
        long start = System.currentTimeMillis();
        try {
            InetAddress target = InetAddress.getByName(mParameter.getTargetHostname());
            mSocket = new DatagramSocket(mParameter.getPortListening());
            mSocket.setBroadcast(true);
            // The short timeout makes each receive after a send return quickly, keeping the send
            // rate near one packet per interval.
            mSocket.setSoTimeout((int) mParameter.getIntervalMillisecond());
            // Each pass runs one guide phase and then one data phase; the total timeout is checked
            // only between passes, while each phase checks its own timeout and the stop
            // conditions.
            while (!__isStopped() && System.currentTimeMillis() - start < mParameter.getTimeoutTotalMillisecond()) {
                __send(mGenerator.getGCBytes2(), target, mParameter.getTimeoutGuideCodeMillisecond());
                __send(mGenerator.getDCBytes2(), target, mParameter.getTimeoutDataCodeMillisecond());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mSocket != null) {
                mSocket.close();
            }
        }
        // With no matching reply, the result is a failure whose cancelled flag shows whether
        // interrupt or the app's cancel flag stopped the run.
        if (mResult == null) {
            mResult = new EsptouchResult(false, mIsCancelled, null, null);
        }
        return mResult;
    }

    private boolean __isStopped() {
        // Polls the app-wide cancel flag on every check and latches it, so clearing the app flag
        // later does not undo the cancellation.
        if (MideaApp.getInstance().isCancle()) {
            mIsCancelled = true;
        }
        return mIsCancelled || mResult != null;
    }

    private void __send(byte[][] codes, InetAddress target, long timeout) throws IOException {
        long start = System.currentTimeMillis();
        // Cycles through the codes in order, wrapping with the modulo, until the phase timeout
        // passes or the task stops, e.g. four guide codes go out as 0, 1, 2, 3, 0 and so on.
        for (int i = 0; !__isStopped() && System.currentTimeMillis() - start < timeout; i = (i + 1) % codes.length) {
            mSocket.send(new DatagramPacket(codes[i], codes[i].length, target, mParameter.getTargetPort()));
            __receive();
        }
    }

    private void __receive() throws IOException {
        byte[] buf = new byte[64];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
            mSocket.receive(packet);
        } catch (SocketTimeoutException e) {
            return;
        }
        // A reply counts only if it is exactly 11 bytes long and starts with mExpectOneByte; bytes
        // 1 to 6 become the BSSID as lowercase hex with no separators, and bytes 7 to 10 the
        // device address.
        if (packet.getLength() == mParameter.getEsptouchResultTotalLen() && buf[0] == mExpectOneByte) {
            StringBuilder bssid = new StringBuilder();
            for (int i = 1; i < 7; i++) {
                bssid.append(String.format("%02x", buf[i]));
            }
            mResult = new EsptouchResult(true, false, bssid.toString(), InetAddress.getByAddress(Arrays.copyOfRange(buf, 7, 11)));
        }
    }

    @Override
    public void interrupt() {
        // Only sets the flag; the running loop sees it at its next stop check, about one receive
        // timeout later.
        mIsCancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return mIsCancelled;
    }
}
