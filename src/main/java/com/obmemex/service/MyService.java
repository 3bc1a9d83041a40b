/*
 * Polls a TCP server every 3 seconds on a worker thread by sending "phone getAllStatus" and
 * reading one reply. A non-empty reply restarts the outage clock; if the app is in local-network
 * mode, it also clears that mode and broadcasts "ResumeToBefore". Once I/O errors have gone on for
 * 100 seconds, it broadcasts "StartLocalWeb" if not already local. After any I/O error it
 * reconnects, waits 3 seconds and starts a fresh polling thread. onDestroy sets isClosed, which
 * ends the loop and the retries.
 */
package com.obmemex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obmemex.midea.MideaApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {

	/**
	 * True means the next I/O error starts a new outage clock.
	 */
	private boolean isFirstError;
	/**
	 * Set only by onDestroy; both the poll loop and the error path check it to stop.
	 */
	private boolean isClosed;
	private Socket mysocket = null;
	private InputStream dis = null;
	private OutputStream out;
	private long MyCurrentTime = 0;
	/**
	 * Time of the last good reply or the start of the current outage; the 100-second test measures
	 * from here.
	 */
	private long LastTime = 0;
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("bbb", "进入服务");
		MyCurrentTime = System.currentTimeMillis();
		LastTime = System.currentTimeMillis();
		setFirstError(true);
		// The handler runs getgroup on the main thread, and getgroup moves the network work onto
		// its own thread.
		handler.sendEmptyMessage(1);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isClosed = true;
		try {
			if (mysocket != null) {
				mysocket.close();
				mysocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getgroup();
				break;
			}
		};
	};

	private void getgroup() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
				// Skips the connect when the reconnect in the error path already made a socket.
				// Connects with a 2 s timeout; the 5 s read timeout makes a silent server raise an
				// IOException.
				if (mysocket == null && !isClosed) {

					mysocket = new Socket();
					SocketAddress address = new InetSocketAddress(
							"203.0.113.21", 9600);
					mysocket.connect(address, 2000);
					mysocket.setSoTimeout(5000);
					Log.e("bbb", "连接成功");
				}

				while (!isClosed && mysocket != null) {

					dis = mysocket.getInputStream();
					out = mysocket.getOutputStream();

					out.write("phone getAllStatus".getBytes());
					out.flush();

					byte[] buffer = new byte[80];
					// One read of up to 80 bytes per poll; -1 leaves com1 null, so a closed stream
					// does not restart the clock.
					int temp = dis.read(buffer);
					String com1 = null;
					if (-1 != temp) {
						com1 = new String(buffer, 0, temp).trim();

					}

					if (com1 != null && com1.length() > 0 && !"".equals(com1)) {
						MyCurrentTime = System.currentTimeMillis();
						LastTime = MyCurrentTime;
						if (MideaApp.getInstance().isLocalWeb()) {// 本地网恢复
							Log.e("bbb", "重置计时");
							MideaApp.getInstance().setLocalWeb(false);
							setFirstError(true);

							Intent intent = new Intent();
							intent.setAction("ResumeToBefore");
							sendBroadcast(intent);

						}

					}

					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				}catch (UnknownHostException e) {
					
				} catch (IOException e) {
					if (isClosed) {
						return;
					}
					MyCurrentTime = System.currentTimeMillis();
					// The first error after a good reply or after service start marks the outage
					// start.
					if (isFirstError()) {
						Log.e("bbb", "首次报错");
						LastTime = MyCurrentTime;
						setFirstError(false);

					}

					// Example: first error at t, so LastTime = t. Polls fail every few seconds,
					// and the first failure at or after t + 100000 ms broadcasts and resets
					// LastTime, so a repeat waits another 100 s.
					if (100000 <= MyCurrentTime - LastTime) {
						Log.e("ccc", "是否局域网"+MideaApp.getInstance().isLocalWeb());
						if (!MideaApp.getInstance().isLocalWeb()) {

							LastTime = MyCurrentTime;
							Intent intent = new Intent();
							intent.setAction("StartLocalWeb");
							sendBroadcast(intent);
						}
					}

					try {
						if (mysocket != null) {
							Log.e("bbb", "关闭服务---socket");
							mysocket.close();
							mysocket = null;
						}

						// Errors here are swallowed; if the constructor throws, mysocket stays
						// null and the next thread connects again with the 2 s timeout.
						mysocket = new Socket("203.0.113.21", 9600);
						mysocket.setSoTimeout(5000);

					} catch (UnknownHostException ee) {
						
					} catch (IOException e1) {
						
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					// Starts a new polling thread, and this one ends when the catch block returns.
					getgroup();

				}

			}
		}).start();

	}

	private int xx = 0;

	/**
	 * Sends message handletime at once and then every 3000 ms; a value of 1 would start getgroup
	 * each time.
	 */
	private void startTimer(final int handletime) {

		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(handletime);
			}
		}, 0, 3000);

	}

	/**
	 * @return the isFirstError
	 */
	public boolean isFirstError() {
		return isFirstError;
	}

	/**
	 * @param isFirstError
	 *            the isFirstError to set
	 */
	public void setFirstError(boolean isFirstError) {
		this.isFirstError = isFirstError;
	}

}
