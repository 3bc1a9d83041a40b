/*
 * A settings screen for one device, keyed by the "mac" extra. It keeps a TCP link to a fixed host
 * and port and polls it with "phone <mac>". Each valid reply is a fixed-position status string
 * that fills OrderUtil, the usage-hours view and the group view. Row clicks open other screens,
 * call HTTP endpoints to rename or delete the device, or post handler messages that write a
 * command through OrderUtil and set a pending flag; the reader thread then checks the next valid
 * frame for that command's result and shows a toast. mdatastr, mysocket, out and the flags are
 * shared by the UI thread and the worker threads. onResume starts the reader; onDestroy stops it
 * and closes the link.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.midea.MideaApp;
import com.obmemex.viewandutil.Dialog;
import com.obmemex.viewandutil.OrderUtil;
import com.obmemex.viewandutil.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
	/**
	 * Sent after "phone " in each poll, and compared with characters 12–24 of a frame to decide
	 * whether a cached frame belongs to this device.
	 */
	private String mac;
	private String name;
	/**
	 * Set to "0" when the share dialog is confirmed and "1" when it is cancelled, then passed to
	 * ShareActivity.
	 */
	private String iscontrol;

	private int groupid;
	/**
	 * Defaults to -1 when the extra is absent; sent as device.id by both the rename and the delete
	 * request.
	 */
	private int eqid;
	/**
	 * Holds the raw text from the group dialog until SetGroup replaces it with the zero-padded
	 * 8-character form, which the reader compares with characters 4–12 of the next frame.
	 */
	private String setgroupid;

	/**
	 * Pending-command flags. A sender sets one only after its command is written, and the reader
	 * clears it on the next valid frame and toasts the outcome.
	 */
	private boolean isover;
	private boolean issmart;
	private boolean isseto;
	private boolean issetgroup;
	/**
	 * Volatile because worker threads read these while the UI thread writes them. isReading keeps
	 * FeedbackTcp from starting a second reader while one is running.
	 */
	private volatile boolean isClosedd;
	private volatile boolean isReading;

	/**
	 * Counts loop passes with no data. It wraps from 10 back to 2 and is reset to 0 by each valid
	 * frame.
	 */
	private int nodata;

	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.setting_sixzero_texttwo)
	private TextView Groupid;
	@ViewInject(R.id.setting_ut_texttwo)
	private TextView UserTime;
	@ViewInject(R.id.setting_layoutbeforeone)
	private RelativeLayout RLBeforeone;
	@ViewInject(R.id.setting_layoutone)
	private RelativeLayout RLOne;
	@ViewInject(R.id.setting_layouttwo)
	private RelativeLayout RLTwo;
	@ViewInject(R.id.setting_layoutthree)
	private RelativeLayout RLThree;
	@ViewInject(R.id.setting_layoutfour)
	private RelativeLayout RLFour;
	@ViewInject(R.id.setting_layoutfive)
	private RelativeLayout RLFive;
	@ViewInject(R.id.setting_layoutsix)
	private RelativeLayout RLSix;
	@ViewInject(R.id.setting_layoutsixzero)
	private RelativeLayout RLSixzero;
	@ViewInject(R.id.setting_layoutsixone)
	private RelativeLayout RLSixone;
	@ViewInject(R.id.setting_layoutsixtwo)
	private RelativeLayout RLSixtwo;
	@ViewInject(R.id.setting_layoutusetime)
	private RelativeLayout RLUsertime;

	/**
	 * Latest status frame. The fixed substrings taken from it, up to index 72, need a frame at
	 * least 72 characters long.
	 */
	private String mdatastr;
	private Socket mysocket = null;
	private InputStream dis = null; // 输入流
	private OutputStream out; // 输出对象

	private StringUtil mStringUtil = new StringUtil();
	private OrderUtil mOrderUtil = new OrderUtil();
	/**
	 * Host and port used by every thread that opens mysocket.
	 */
	private String BaseName = "203.0.113.10";
	private int BasePort = 9600;

	/**
	 * Created during activity construction, so messages run on the main thread. Case 1 starts the
	 * reader, cases 2, 3, 6 and 7 send commands, case 4 refreshes the views from mdatastr, and
	 * case 5 reveals the hidden rows.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FeedbackTcp();
				break;
			case 2:
				ToResume();
				break;
			case 3:
				SetSmart();
				break;
			case 4:
				if (mdatastr != null) {
					StringUtil su = new StringUtil();
					// The two 2-character pieces simply join into characters 52–56, which
					// Changenum turns into the hour count shown.
					UserTime.setText("已使用"
							+ su.Changenum(mdatastr.substring(52, 54)
									+ mdatastr.substring(54, 56)) + "小时");
					Groupid.setText(mdatastr.substring(4, 12));
				}
				break;
			case 5:
				RLSix.setVisibility(View.GONE);
				RLSixzero.setVisibility(View.VISIBLE);
				RLSixone.setVisibility(View.VISIBLE);
				RLSixtwo.setVisibility(View.VISIBLE);
				break;
			case 6:
				SetO();
				break;
			case 7:
				SetGroup();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_setting);
		// Fills the @ViewInject fields, so it has to follow setContentView and precede any use of
		// those views.
		ViewUtils.inject(this);
		Intent intent = this.getIntent();
		mac = intent.getStringExtra("mac");
		name = intent.getStringExtra("name");
		groupid = intent.getIntExtra("groupid", -1);
		eqid = intent.getIntExtra("eqid", -1);

		TitleText.setText("设置");
		BackButton.setBackgroundResource(R.drawable.nav_back);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flags here means a command left pending from an earlier visit cannot
		// produce a toast for a later frame.
		isover = false;
		issmart = false;
		isseto = false;
		issetgroup = false;
		setClosedd(false);
		nodata = 0;
		// The cached frame is adopted only if characters 12–24 match this mac. Otherwise mdatastr
		// keeps its previous value, which is null on first open, and the command rows refuse to
		// send until the reader stores a frame.
		if (MideaApp.getInstance().getMacData() != null) {
			if (MideaApp.getInstance().getMacData().substring(12, 24)
					.equals(mac)) {
				mdatastr = MideaApp.getInstance().getMacData();
				mOrderUtil.setKJIP(mdatastr.substring(4, 12));
				mOrderUtil.setKJMac(mdatastr.substring(12, 24));
				mOrderUtil.setKJState(mdatastr.substring(2, 4));
				mOrderUtil.setKJInState(mdatastr.substring(68, 70));
				mOrderUtil.setKJFeed(mdatastr.substring(70, 72));
			}
		}
		// Message 1 starts the reader, which FeedbackTcp ignores if one is already running.
		// Message 4 shows whatever frame is cached now.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(4);
		solve();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once this flag is set, the socket close below makes the blocked read fail, and the
		// IOException branch then skips reconnecting.
		setClosedd(true);
		if (MideaApp.getInstance().getMacData() != null) {
			// Writes the newest frame back to the app-wide cache, so other screens see it, only
			// when the cached frame belongs to this device.
			if (MideaApp.getInstance().getMacData().substring(12, 24)
					.equals(mac)) {
				MideaApp.getInstance().setMacData(mdatastr);
			}
		}
		try {
			if (mysocket != null) {
				dis.close();
				out.close();
				mysocket.close();
				mysocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void solve() {
		BackRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both dialog buttons open ShareActivity; they differ only in the iscontrol value passed.
		RLBeforeone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(getBaseContext(),
						ShareActivity.class);
				intent.putExtra("mac", mac);
				intent.putExtra("name", name);
				Dialog.showSelectDialog(SettingActivity.this, "是否授予其他用户操作权限？",
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								iscontrol = "0";
								intent.putExtra("iscontrol", iscontrol);
								startActivity(intent);
							}

							@Override
							public void cancel() {
								iscontrol = "1";
								intent.putExtra("iscontrol", iscontrol);
								startActivity(intent);
							}
						});

			}
		});

		RLOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent x = new Intent(SettingActivity.this,
						TimeListActivity.class);
				x.putExtra("mac", mac);
				startActivity(x);
			}
		});
		RLTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed text becomes the new name. The progress dialog shown here is dismissed
				// by the request callback.
				Dialog.showEditDialog(SettingActivity.this, "请输入设备新名称",
						new Dialog.DialogItemClickListener() {

							@Override
							public void confirm(String result) {
								showPD("提交中...", SettingActivity.this);
								renameeq(String.valueOf(eqid), result);
							}
						});
			}
		});
		RLThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.showSelectDialog(SettingActivity.this, "确定删除" + name
						+ "吗？", new Dialog.DialogClickListener() {

					@Override
					public void confirm() {
						showPD("删除中...", SettingActivity.this);
						deleteeq(String.valueOf(eqid));
					}

					@Override
					public void cancel() {
					}
				});
			}
		});
		RLFour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.showSelectDialog(SettingActivity.this, "滤芯时间将清零，确认是否执行？",
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								// A command needs a stored frame first, because OrderUtil's device
								// fields are filled from one.
								if ((mdatastr != null)
										&& (mdatastr.length() > 0)
										&& !("".equals(mdatastr))) {
									handler.sendEmptyMessage(2);
								} else {
									showToast("暂时无法发送指令，请稍等");
								}
							}

							@Override
							public void cancel() {
							}
						});
			}
		});
		RLFive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.showSelectDialog(SettingActivity.this, "确定重置WIFI？",
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								if ((mdatastr != null)
										&& (mdatastr.length() > 0)
										&& !("".equals(mdatastr))) {
									handler.sendEmptyMessage(3);
								} else {
									showToast("暂时无法发送指令，请稍等");
								}
							}

							@Override
							public void cancel() {
							}
						});
			}
		});
		RLSix.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.showEditDialog(SettingActivity.this, "请输入密码",
						new Dialog.DialogItemClickListener() {

							@Override
							public void confirm(String result) {
								// Only a typed string equal to this fixed value posts message 5,
								// which swaps RLSix for the three maintenance rows.
								if ("XFKJ".equals(result)) {
									showToast("密码正确");
									handler.sendEmptyMessage(5);
								} else {
									showToast("密码错误，请重新输入");
								}
							}
						});
			}
		});
		RLSixone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.showSelectDialog(SettingActivity.this, "确定执行氧气标定吗？",
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								if ((mdatastr != null)
										&& (mdatastr.length() > 0)
										&& !("".equals(mdatastr))) {
									handler.sendEmptyMessage(6);
								} else {
									showToast("暂时无法发送指令，请稍等");
								}
							}

							@Override
							public void cancel() {
							}
						});
			}
		});
		RLSixtwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.showNumEditDialog(SettingActivity.this, "请输入分组号",
						new Dialog.DialogItemClickListener() {

							@Override
							public void confirm(String result) {
								// Stored unpadded here; SetGroup pads it on its worker thread.
								setgroupid = result;
								handler.sendEmptyMessage(7);
							}
						});
			}
		});
	}

	/**
	 * POSTs device.id and device.name. A reply whose "result" is "0" counts as success; any other
	 * value shows the server's "message" text.
	 */
	private void renameeq(String id, String name) {
		HttpUtils renameeqhttp = new HttpUtils();
		RequestParams renameeqparams = new RequestParams();
		renameeqparams.addBodyParameter("device.id", id);
		renameeqparams.addBodyParameter("device.name", name);
		renameeqhttp.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/cleanAir/userupdateDeviceName",
				renameeqparams, new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(responseInfo.result);
							String JSresult = regJO.getString("result");
							String JSmessage = regJO.getString("message");
							canclePD();
							if ("0".equals(JSresult)) {
								showToast("重命名成功");
							} else {
								showToast(JSmessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException error, String msg) {
						canclePD();
						showToast("重命名失败");
					}
				});
	}

	/**
	 * Same reply handling as renameeq, posting only device.id.
	 */
	private void deleteeq(String id) {
		HttpUtils deleteeqhttp = new HttpUtils();
		RequestParams deleteeqparams = new RequestParams();
		deleteeqparams.addBodyParameter("device.id", id);
		deleteeqhttp.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/cleanAir/userdeleteDeviceByDeviceId",
				deleteeqparams, new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(responseInfo.result);
							String JSresult = regJO.getString("result");
							String JSmessage = regJO.getString("message");
							canclePD();
							if ("0".equals(JSresult)) {
								showToast("删除设备成功");
							} else {
								showToast(JSmessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException error, String msg) {
						canclePD();
						showToast("删除设备失败");
					}
				});
	}

	/**
	 * synchronized together with the isReading check lets only one reader thread start. Each loop
	 * pass writes a poll, blocks on a read of up to 100 bytes and treats that read as one frame,
	 * so a frame must fit in 100 bytes.
	 */
	private synchronized void FeedbackTcp() {
		if (isReading) {
			return;
		}
		isReading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mysocket == null) {
						mysocket = new Socket(BaseName, BasePort);
					}
					while (!isClosedd()) {
						String com1 = null;
						dis = mysocket.getInputStream(); // 获取输入数据流
						out = mysocket.getOutputStream(); // 获取输出数据流
						out.write(("phone " + mac).getBytes()); // 输出数据（写数据）
						out.flush(); // 刷新缓冲
						int temp = 0;
						byte[] buffer = new byte[100];
						temp = dis.read(buffer);
						// The peer closed the stream. The loop reconnects and carries on with the
						// new socket; if the new connection failed, mysocket is null and the loop
						// ends.
						if (-1 == temp) {
							// 连接已断开，重连后重新开始监听
							try {
								if (mysocket != null && !isClosedd()) {
									mysocket.close();
									mysocket = null;
								}
								mysocket = new Socket(BaseName, BasePort);
							} catch (UnknownHostException e) {
							} catch (IOException e) {
							}
							FeedbackTcp();
							if (mysocket == null) {
								break;
							}
						}
						if (-1 != temp) {
							com1 = new String(buffer, 0, temp);
							com1 = com1.trim();
							Log.e("aaa", "读的数据" + com1);
						}
						// com1 stays null only when the read returned -1.
						if (com1 == null) {
							nodata++;
							if (nodata == 10) {
								nodata = 2;
							}
						}
						if ((com1 != null) && (com1.length() > 0)
								&& !("".equals(com1))) {
							// Only frames that pass mStringUtil.check update mdatastr, OrderUtil
							// or the views.
							if (mStringUtil.check(com1)) {
								nodata = 0;
								Log.e("bbb", "读的数据--" + com1);
								mdatastr = com1;
								mOrderUtil.setKJIP(com1.substring(4, 12));
								mOrderUtil.setKJMac(com1.substring(12, 24));
								mOrderUtil.setKJState(com1.substring(2, 4));
								mOrderUtil.setKJInState(com1.substring(68, 70));
								mOrderUtil.setKJFeed(com1.substring(70, 72));
								// Each pending command has its own result field in the frame. "01"
								// at 62–64 means the filter reset worked, "01" at 66–68 means the
								// WIFI reset worked, and "01" at 64–66 means the oxygen
								// calibration worked; the group command compares its padded id
								// with 4–12.
								if (isover) {
									if ("01".equals(com1.substring(62, 64))) {
										isover = false;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast("滤芯复位成功");
											}
										});
									} else {
										isover = false;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast("滤芯复位失败");
											}
										});
									}
								}
								if (issmart) {
									if ("01".equals(com1.substring(66, 68))) {
										issmart = false;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast("重置WIFI成功");
											}
										});
									} else {
										issmart = false;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast("重置WIFI失败");
											}
										});
									}
								}
								if (isseto) {
									isseto = false;
									if ("01".equals(mdatastr.substring(64, 66))) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast("氧气标定成功");
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast("氧标定失败");
											}
										});
									}
								}
								if (issetgroup) {
									issetgroup = false;
									Log.e("bbb", "当前"
											+ mdatastr.substring(4, 12) + "调测"
											+ setgroupid);
									if (setgroupid
											.equals(mdatastr.substring(4, 12))) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast("设置分组成功");
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast("设置分组失败");
											}
										});
									}
								}
								handler.sendEmptyMessage(4);
							}
						}
					}
					// Cleared when the loop ends, so a later FeedbackTcp call can start a new
					// reader.
					isReading = false;
				} catch (UnknownHostException e) {
					isReading = false;
				} catch (IOException e) {
					// Also reached when onDestroy closes the socket; in that case isClosedd is
					// true, so there is no reconnect and no restart. Otherwise the thread waits 1
					// s, reconnects, and starts a fresh reader.
					try {
						if (mysocket != null && !isClosedd()) {
							mysocket.close();
							mysocket = null;
						}
						if (!isClosedd()) {
							Thread.sleep(1000);
							mysocket = new Socket(BaseName, BasePort);
						}
					} catch (UnknownHostException e1) {
					} catch (IOException e1) {
					} catch (InterruptedException e1) {
					}
					isReading = false;
					if (!isClosedd()) {
						FeedbackTcp();
					}
				}
			}
		}).start();
	}

	/**
	 * Sets the KJEquInt field to "01", calls getToken and then order(), writes the result, and
	 * restores "00" so later orders built from OrderUtil do not carry the reset request. isover is
	 * set only after the write, so the reader checks the next valid frame.
	 */
	private void ToResume() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mysocket == null) {
						mysocket = new Socket(BaseName, BasePort);
					}
					if ((mdatastr != null) && (mdatastr.length() > 0)
							&& !("".equals(mdatastr))) {
						mOrderUtil.setKJEquInt("01");
						mOrderUtil.getToken();
						String demo = mOrderUtil.order();
						out = mysocket.getOutputStream();
						out.write(demo.getBytes());
						mOrderUtil.setKJEquInt("00");
						isover = true;
					}
				} catch (UnknownHostException e2) {
					e2.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same sequence as ToResume, using the KJEqusma field; the reader checks characters 66–68 for
	 * the result.
	 */
	private void SetSmart() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mysocket == null) {
						mysocket = new Socket(BaseName, BasePort);
					}
					if ((mdatastr != null) && (mdatastr.length() > 0)
							&& !("".equals(mdatastr))) {
						mOrderUtil.setKJEqusma("01");
						mOrderUtil.getToken();
						String demo = mOrderUtil.order();
						out = mysocket.getOutputStream();
						out.write(demo.getBytes());
						mOrderUtil.setKJEqusma("00");
						issmart = true;
					}
				} catch (UnknownHostException e2) {
					e2.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same sequence, using the KJO2select field; the reader checks characters 64–66.
	 */
	private void SetO() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mysocket == null) {
						mysocket = new Socket(BaseName, BasePort);
					}
					if ((mdatastr != null) && (mdatastr.length() > 0)
							&& !("".equals(mdatastr))) {
						mOrderUtil.setKJO2select("01");
						mOrderUtil.getToken();
						String demo = mOrderUtil.order();
						out = mysocket.getOutputStream();
						out.write(demo.getBytes());
						mOrderUtil.setKJO2select("00");
						isseto = true;
					}
				} catch (UnknownHostException e2) {
					e2.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Left-pads the group number with zeros to 8 characters, for example "12" becomes "00000012";
	 * input of 8 or more characters is used as is. The padded value goes into KJIP and setgroupid,
	 * and the reader later compares it with characters 4–12.
	 */
	private void SetGroup() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mysocket == null) {
						mysocket = new Socket(BaseName, BasePort);
					}
					if ((mdatastr != null) && (mdatastr.length() > 0)
							&& !("".equals(mdatastr)) && setgroupid != null) {
						// 分组号左侧补零至8位
						int size = setgroupid.length();
						StringBuffer sb = new StringBuffer();
						if (size < 8) {
							for (int i = 0; i < 8 - size; i++) {
								sb.append("0");
							}
						}
						String ipid = sb.toString() + setgroupid;
						setgroupid = ipid;
						mOrderUtil.setKJIP(ipid);
						mOrderUtil.getToken();
						String demo = mOrderUtil.order();
						out = mysocket.getOutputStream();
						out.write(demo.getBytes());
						issetgroup = true;
					}
				} catch (UnknownHostException e2) {
					e2.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Read by every worker loop and reconnect path to decide whether to keep going.
	 */
	public boolean isClosedd() {
		return isClosedd;
	}

	public void setClosedd(boolean isClosedd) {
		this.isClosedd = isClosedd;
	}
}
