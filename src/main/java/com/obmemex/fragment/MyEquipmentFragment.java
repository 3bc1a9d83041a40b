/*
 * Shows the signed-in user's devices in an expandable list, grouped by the server's sorts, with an
 * extra first group for devices not yet in any sort. An HTTP POST loads the sorts and their
 * devices. Two background threads keep TCP sockets to a status server: one asks for ungrouped
 * device MACs every three seconds, the other asks for the status of every listed MAC every five
 * seconds. The threads and the HTTP callbacks share the fields below and post numbered messages to
 * the handler, which refreshes the adapter on the main thread. onResume starts this cycle, and
 * onPause sets the closed flag and closes both sockets so the loops end.
 */
package com.obmemex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.bean.Air;
import com.obmemex.bean.MyEqData;
import com.obmemex.bean.MyEqList;
import com.obmemex.kongjing.AddEquipmentActivity;
import com.obmemex.kongjing.AddGroupActivity;
import com.obmemex.kongjing.AddGroupActivityB;
import com.obmemex.kongjing.BeforeLandActivity;
import com.obmemex.kongjing.DetailActivity;
import com.obmemex.kongjing.OxygeneratorActivity;
import com.obmemex.midea.MideaApp;
import com.obmemex.viewandutil.Dialog;
import com.obmemex.viewandutil.LogUtils;
import com.obmemex.viewandutil.ToolsUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners are attached in onResume through solve, so they are set again on each resume. The
 * adapter reads generalsTypes directly, so any change to it only shows after a handler message 2.
 */
public class MyEquipmentFragment extends BaseFragment {

	/**
	 * The views below are filled by ViewUtils.inject in onCreateView and are null before that
	 * call.
	 */
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.equipment_expandable)
	private ExpandableListView EquipmentGroupView;
	@ViewInject(R.id.title_threebt)
	private ImageButton AddButton;
	@ViewInject(R.id.equipment_layout)
	private RelativeLayout DataLayout;
	@ViewInject(R.id.equipment_nulllayout)
	private RelativeLayout NullLayout;
	
	/**
	 * After a successful load, index 0 is always FirstGroup, followed by one entry per server sort
	 * in response order. Adapter group positions index this list directly.
	 */
	private ArrayList<MyEqList> generalsTypes = new ArrayList<MyEqList>();   //存储分类的arraylist
	/**
	 * The same object is kept across reloads. The ungrouped devices written by the group thread
	 * therefore survive an HTTP load, which re-adds this object at index 0.
	 */
	private MyEqList FirstGroup=new MyEqList();
	/**
	 * Assigned once in initdata. The handler casts it back to the inner adapter class to notify
	 * changes.
	 */
	public ExpandableListAdapter ex;
	/**
	 * Tag is 1 once a status poll has finished and 0 after an HTTP load; it gates the switch icons
	 * and the handler's dialog check. LostTag is 1 while the server reports at least one
	 * 12-character ungrouped MAC. ShowTag lets the ungrouped hint appear once per resume. AllTag
	 * lets the status thread start only on the first successful load after a resume.
	 */
	private int Tag,LostTag,ShowTag,AllTag;
	/**
	 * Scratch values read per group in getGroupView; they carry nothing between calls.
	 */
	private int opentag,offtag;
	/**
	 * Refilled on each ungrouped poll. FirstGroup's device list is built from it in the same
	 * order, so a child position in group 0 indexes both lists.
	 */
	private ArrayList<String> generals = new ArrayList<String>(); //存储设备的ArrayList
	/**
	 * Keyed by device MAC. Rebuilt on each status poll with one parsed Air per matching status
	 * record, and read by the tap listener and the child rows.
	 */
	private Map<String, Air> generalsdata = new HashMap<String, Air>();
	
	/**
	 * mysocket serves the ungrouped poll and the group switch command; mysocket2 serves only the
	 * status poll. Each is set to null after closing so its next user opens a new connection.
	 */
	private Socket mysocket = null;
	private InputStream dis = null;
	private OutputStream out;
	private Socket mysocket2 = null;
	private InputStream dis2 = null;
	private OutputStream out2;
	/**
	 * Host and port shared by both TCP sockets.
	 */
	private String BaseName="203.0.113.10";
	private int BasePort=9600;
	/**
	 * Sort id sent by allgroup; it stays -1 until a group's switch is confirmed.
	 */
	private int thegroup;
	/**
	 * isCloseed stops the poll loops and the reconnect paths. isNull is true while generalsdata is
	 * being rebuilt, so the UI skips reading it halfway.
	 */
	private boolean isCloseed,isNull=false;
	/**
	 * Kept so notifystyle and getgroup can refuse to start a second live thread of the same kind.
	 */
	private Thread StyleThread,GroupThread;
	
	/**
	 * Runs on the main thread. Background threads and HTTP callbacks post what 1 to start the
	 * status poll, 2 to refresh the list, 3 to start the ungrouped poll, 4 to send a group switch
	 * command and 5 to show the data layout.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				notifystyle();
				break;

			case 2:
				// Skipped while the status thread is rebuilding generalsdata.
				if(isNull==false){
					((MyExpandableListviewAdapter) ex).notifyDataSetChanged();
				}
				
				// The loading dialog is dismissed only after a status poll (Tag 1). The hint then
				// shows at most once per resume (ShowTag), and only while ungrouped devices exist
				// (LostTag 1) and group 0 is marked expanded. The null check covers a map with no
				// entry for 0 yet.
				if(MideaApp.getInstance().getIsExpand().get(0)!=null &&Tag==1){
					canclePD();
					if(MideaApp.getInstance().getIsExpand().get(0)==true
							&&ShowTag==0
							&&LostTag==1)
					{
						ShowTag=1;
						Dialog.showRadioDialog(getActivity(), "您有未分组的设备，请长按设备添加分组",
								new Dialog.DialogClickListener() {
									
									@Override
									public void confirm() {
										// Confirming expands group 0 so the ungrouped devices
										// become visible. The guard skips expanding when the list
										// has no child views.
										if(EquipmentGroupView.getChildCount()>0)
										EquipmentGroupView.expandGroup(0);
									}
									
									@Override
									public void cancel() {
									}
								});
					}
				}
				
				break;

			case 3:
				getgroup();
				break;
				
			case 4:
				allgroup();
				break;
				
			case 5:
				// Sent on both HTTP success and failure, so the list layout replaces the empty
				// placeholder either way.
				DataLayout.setVisibility(View.VISIBLE);
				NullLayout.setVisibility(View.GONE);
				break;
			}

		};

	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be injected before TitleText and AddButton are used below.
		View v = inflater.inflate(R.layout.fragment_equipment, container, false);
		ViewUtils.inject(this, v);
		TitleText.setText("我的设备");
		AddButton.setBackgroundResource(R.drawable.home_add);
		thegroup=-1;
		// initview clears any earlier lists and shows the loading dialog. initdata then binds the
		// adapter to the now empty lists; the data arrives later, from onResume.
		initview();
		initdata();
		return v;
	}

	
	private void initview() {
		if (generalsTypes != null) {
			generalsTypes.clear();
		}

		if (generals != null) {
			generals.clear();
		}
		
		showPD("读取数据...",getActivity());
	}

	private void initdata() {
		
		ex = new MyExpandableListviewAdapter();
		EquipmentGroupView.setAdapter(ex);
	}
	
	/**
	 * Reads the stored user id and starts the device load. If the stored name or password is
	 * empty, it instead shows a toast, opens the login screen and finishes the host activity, with
	 * no request sent.
	 */
	private void getgroupdata()
	{
		SharedPreferences sp = getActivity().getSharedPreferences("ClearAir",
				Context.MODE_PRIVATE);
		String name = sp.getString("UserName", "");
		String pwd = sp.getString("UserPWD", "");
		String id = sp.getString("UserID", "");
		if (("").equals(name) || ("").equals(pwd)) {
			showToast("用户数据被清除，请重新登陆");
			Intent intent = new Intent(getActivity(), BeforeLandActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
		else{
			myeqdata(id);
		}
		
	}
	
	/**
	 * Posts the user id. On result "0" it rebuilds generalsTypes as FirstGroup followed by one
	 * MyEqList per sort, each with its devices. The list array is read before result is checked,
	 * so a response without "list" lands in the JSONException branch and shows the data error
	 * toast. Any other result value changes nothing.
	 */
	private void myeqdata(String id)
	{
		HttpUtils Eqlisthttp = new HttpUtils();
		// xUtils cache expiry for this request, in milliseconds.
		Eqlisthttp.configCurrentHttpCacheExpiry(3000);
		RequestParams Groupparams = new RequestParams();
		Groupparams.addBodyParameter("user.id",id);
		Eqlisthttp.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10/cleanAir/usergetSortAndDevice",Groupparams,
					new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("info----" + responseInfo.result);
				try {
					JSONObject regJO = new JSONObject(responseInfo.result);
					String JSresult = regJO.getString("result");
					JSONArray regJA = regJO.getJSONArray("list");
					if ("0".equals(JSresult)) {
						generalsTypes.clear();
						
						//创建第一组
						FirstGroup.setSortName("未分组设备");
						generalsTypes.add(FirstGroup);
						
						for (int i = 0; i < regJA.length(); i++) {
							String eqname = regJA.getJSONObject(i).getString(
									"sortName");
							int eqsortid=regJA.getJSONObject(i).getInt("sortId");
							
							ArrayList<MyEqData> devices = new ArrayList<MyEqData>();
							MyEqList group = new MyEqList();
							
							// A sort with an empty deviceList still becomes a group, with an empty
							// device list.
							int y = regJA.getJSONObject(i).getJSONArray("deviceList").length(); 
							if(y>0)
							{
								for (int j = 0; j < y; j++) {
									MyEqData device=new MyEqData();
									device.setDevicename(regJA.getJSONObject(i).getJSONArray("deviceList").getJSONObject(j).getString("devicename"));
									device.setMac(regJA.getJSONObject(i).getJSONArray("deviceList").getJSONObject(j).getString("mac"));
									device.setDeviceId(regJA.getJSONObject(i).getJSONArray("deviceList").getJSONObject(j).getInt("deviceId"));
									device.setIsControl(regJA.getJSONObject(i).getJSONArray("deviceList").getJSONObject(j).getString("isControl"));
									devices.add(device);
								}
							}
							
							group.setSortID(eqsortid);
							group.setSortName(eqname);
							group.setDeviceList(devices);
							
							generalsTypes.add(group);
						}
						
						// Message 5 reveals the list layout. Message 1 starts the status thread
						// only on the first successful load after a resume, since AllTag stays 1
						// until onResume resets it.
						handler.sendEmptyMessage(5);
						if(AllTag==0)
						{
							AllTag=1;
							handler.sendEmptyMessage(1);
						}
						else
						{
							AllTag=1;
						}
						// Tag 0 leaves the switch icons and the loading dialog alone until the
						// next status poll sets it back to 1.
						Tag=0;
						handler.sendEmptyMessage(2);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					canclePD();
					showToast("数据出错");
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list layout is still shown and the loading dialog closed.
				handler.sendEmptyMessage(5);
				canclePD();
				showToast("网络超时,请检查网络");
			}
		});
	}
	
	/**
	 * Deletes the sort with the given id and, on result "0", reloads all groups through
	 * getgroupdata; failures and other results are ignored. renameeq, deleteeq and httprenamegroup
	 * follow the same pattern with their own endpoints and parameters.
	 */
	private void deletegroup(String id) { // 删除分组网络请求
		
		HttpUtils deletegrouphttp = new HttpUtils();
		RequestParams deletegroupparams = new RequestParams();
		deletegroupparams.addBodyParameter("sort.id",id);
		deletegrouphttp.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/cleanAir/userdeleteSortBySortId", deletegroupparams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(
									responseInfo.result);
							String JSresult = regJO.getString("result");
							if ("0".equals(JSresult)) {
								getgroupdata();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}
	
	/**
	 * Sends the device id with its new name. The list refreshes only after the server answers "0".
	 */
	private void renameeq(String id,String name) {
		HttpUtils renameeqhttp = new HttpUtils();
		RequestParams renameeqparams = new RequestParams();
		renameeqparams.addBodyParameter("device.id", id);
		renameeqparams.addBodyParameter("device.name", name);

		renameeqhttp.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/cleanAir/userupdateDeviceName", renameeqparams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(
									responseInfo.result);
							String JSresult = regJO.getString("result");
							if ("0".equals(JSresult)) {
								getgroupdata();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	
	/**
	 * Removes one device by id, then reloads the groups on success.
	 */
	private void deleteeq(String id) {
		HttpUtils deleteeqhttp = new HttpUtils();
		RequestParams deleteeqparams = new RequestParams();
		deleteeqparams.addBodyParameter("device.id", id);

		deleteeqhttp.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/cleanAir/userdeleteDeviceByDeviceId", deleteeqparams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(
									responseInfo.result);
							String JSresult = regJO.getString("result");
							if ("0".equals(JSresult)) {
								getgroupdata();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	
	/**
	 * The raw response is logged before parsing; groups reload on result "0".
	 */
	private void httprenamegroup(String id, String name) { // 分组重命名网络请求
		HttpUtils RenameGrouphttp = new HttpUtils();
		RequestParams RenameGroupparams = new RequestParams();
		RenameGroupparams.addBodyParameter("sort.id",id);
		RenameGroupparams.addBodyParameter("sort.name",name);

		RenameGrouphttp.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/cleanAir/userupdateSortName",
				RenameGroupparams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.e("aaa", responseInfo.result);
							JSONObject regJO = new JSONObject(
									responseInfo.result);
							String JSresult = regJO.getString("result");
							if ("0".equals(JSresult)) {
								getgroupdata();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	
	/**
	 * Attaches the tap, long-press and add-button listeners. It is called from onResume, so each
	 * resume replaces the earlier listeners.
	 */
	private void solve() {
		EquipmentGroupView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupposition, int childposition, long id) {

				// Taps do nothing until a status poll has stored data for this MAC. The state code
				// of the stored Air picks which screen opens.
				Air Mydata = generalsdata.get(generalsTypes.get(groupposition).getDeviceList().get(childposition).getMac());
				if (Mydata != null) {

					// State "00" opens the detail screen and also stores the MAC and its raw data
					// in the app singleton. The name extra falls back to the MAC when the device
					// has no name.
					if ("00".equals(Mydata.getAirState())) {

						Intent intent = new Intent(getActivity(), DetailActivity.class);
						intent.putExtra("Mac", generalsTypes.get(groupposition).getDeviceList().get(childposition).getMac());
						MideaApp.getInstance().setMacString(generalsTypes.get(groupposition).getDeviceList().get(childposition).getMac());
						MideaApp.getInstance().setMacData(Mydata.getAirData());
						if(TextUtils.isEmpty(generalsTypes.get(groupposition).getDeviceList().get(childposition).getDevicename()))
						{
							intent.putExtra("Name", generalsTypes.get(groupposition).getDeviceList().get(childposition).getMac());
						}
						else
						{
							intent.putExtra("Name", generalsTypes.get(groupposition).getDeviceList().get(childposition).getDevicename());
						}
						intent.putExtra("GroupID", generalsTypes.get(groupposition).getSortID());
						intent.putExtra("EqID", generalsTypes.get(groupposition).getDeviceList().get(childposition).getDeviceId());
						intent.putExtra("isControl", generalsTypes.get(groupposition).getDeviceList().get(childposition).getIsControl());
						startActivity(intent);

					} else if ("01".equals(Mydata.getAirState())) {
						// State "01" opens the oxygenerator screen only when isControl is "0". Any
						// other value shows a no-permission dialog instead.
						Intent tocontrol = new Intent(getActivity(), OxygeneratorActivity.class);
						tocontrol.putExtra("mac",
								generalsTypes.get(groupposition).getDeviceList().get(childposition).getMac());
						if(TextUtils.isEmpty(generalsTypes.get(groupposition).getDeviceList().get(childposition).getDevicename()))
						{
							tocontrol.putExtra("Name", generalsTypes.get(groupposition).getDeviceList().get(childposition).getMac());
						}
						else
						{
							tocontrol.putExtra("Name", generalsTypes.get(groupposition).getDeviceList().get(childposition).getDevicename());	
						}
						tocontrol.putExtra("groupid",generalsTypes.get(groupposition).getSortID());
						tocontrol.putExtra("eqid", generalsTypes.get(groupposition).getDeviceList().get(childposition).getDeviceId());
						tocontrol.putExtra("iscontrol", generalsTypes.get(groupposition).getDeviceList().get(childposition).getIsControl());
						if("0".equals(generalsTypes.get(groupposition).getDeviceList().get(childposition).getIsControl()))
						{
							startActivity(tocontrol);
						}
						else
						{
							Dialog.showRadioDialog(getActivity(), "未分配操作权限",
									new Dialog.DialogClickListener() {
										
										@Override
										public void confirm() {
										}
										
										@Override
										public void cancel() {
										}
									});
						}
						
					}
				}				
				// Reports the click as handled for every child, even when no screen opened.
				return true;
			}
		});
		
		EquipmentGroupView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos,
					long id) {

				// Positions come from tags the adapter sets on each row; childPos -1 marks a group
				// header.
				final int groupPos = (Integer) v
						.getTag(R.id.item_group_text);
				final int childPos = (Integer) v
						.getTag(R.id.item_child_textone);
				// Group headers: the ungrouped group offers no actions, while any other group can
				// be renamed or deleted by its sort id.
				if (childPos == -1) {
					if (!"未分组设备".equals(generalsTypes.get(groupPos)
							.getSortName())) {

						String[] item = { "重命名分组", "删除当前分组" };
						Dialog.showListDialog(getActivity(), "请选择操作", item,
								new Dialog.DialogItemClickListener() {

									@Override
									public void confirm(String result) {
										if ("重命名分组".equals(result)) {
											Dialog.showEditDialog(getActivity(),
													"请输入分组新名称",
													new Dialog.DialogItemClickListener() {

														@Override
														public void confirm(
																String result) {
															httprenamegroup(
																	String.valueOf(generalsTypes
																			.get(groupPos)
																			.getSortID()),
																	result);
														}
													});
										} else if ("删除当前分组".equals(result)) {
											Dialog.showSelectDialog(getActivity(), "确定删除"
													+ generalsTypes
															.get(groupPos)
															.getSortName()
													+ "吗？",
													new Dialog.DialogClickListener() {

														@Override
														public void confirm() {
															deletegroup(String
																	.valueOf(generalsTypes
																			.get(groupPos)
																			.getSortID()));
														}

														@Override
														public void cancel() {
														}
													});
										}
									}
								});
					}
				} else {
					// Devices in a real sort can be moved through AddGroupActivityB, renamed or
					// deleted. Devices in the ungrouped group can only be moved into a new group.
					if (!"未分组设备".equals(generalsTypes.get(
							groupPos).getSortName())) {
						String[] item = { "移动至分组", "重命名设备", "删除设备" };
						Dialog.showListDialog(getActivity(), "请选择操作", item,
								new Dialog.DialogItemClickListener() {

									@Override
									public void confirm(String result) {

										if ("重命名设备".equals(result)) {
											Dialog.showEditDialog(getActivity(),
													"请输入设备新名称",
													new Dialog.DialogItemClickListener() {

														@Override
														public void confirm(
																String result) {
															renameeq(String
																	.valueOf(generalsTypes
																			.get(groupPos)
																			.getDeviceList()
																			.get(childPos)
																			.getDeviceId()),
																	result);
														}
													});
										} else if ("移动至分组".equals(result)) {
											Intent intent = new Intent(getActivity(),
													AddGroupActivityB.class);
											intent.putExtra(
													"deviceid",
													String.valueOf(generalsTypes
															.get(groupPos)
															.getDeviceList()
															.get(childPos)
															.getDeviceId()));
											startActivity(intent);
										} else if ("删除设备".equals(result)) {
											// The confirmation names the device, or its MAC when
											// it has no name.
											String name;
											if(!TextUtils.isEmpty(generalsTypes
													.get(groupPos)
													.getDeviceList().get(childPos)
													.getDevicename()))
											{
												name=generalsTypes
												.get(groupPos)
												.getDeviceList().get(childPos)
												.getDevicename();
											}
											else
											{
												name=generalsTypes
												.get(groupPos)
												.getDeviceList().get(childPos)
												.getMac();
											}
											Dialog.showSelectDialog(getActivity(), "确定删除"+name+"吗？", 
													new Dialog.DialogClickListener() {

														@Override
														public void confirm() {
															deleteeq(String
																	.valueOf(generalsTypes
																			.get(groupPos)
																			.getDeviceList()
																			.get(childPos)
																			.getDeviceId()));

														}

														@Override
														public void cancel() {
														}
													});
										}
									}
								});
					} else if ("未分组设备".equals(generalsTypes.get(
							groupPos).getSortName())) {					
						String[] oneitem = { "移至新分组" };
						Dialog.showListDialog(getActivity(), "请选择操作", oneitem,
								new Dialog.DialogItemClickListener() {

									@Override
									public void confirm(String result) {

										if ("移至新分组".equals(result)) {											
											Intent intent = new Intent(getActivity(),
													AddGroupActivity.class);

											// The extra is assembled from XFKJ, the isControl
											// value, MAC, the MAC itself, CHK, and a CRC16 that
											// ToolsUtils computes over isControl and the MAC.
											intent.putExtra("result", "XFKJ"+generalsTypes
													.get(groupPos)
													.getDeviceList()
													.get(childPos)
													.getIsControl() 
													+ "MAC"
													+ generalsTypes
													.get(groupPos)
													.getDeviceList()
													.get(childPos)
													.getMac() + "CHK"
													+ ToolsUtils.str2Crc16(generalsTypes
													.get(groupPos)
													.getDeviceList()
													.get(childPos)
													.getIsControl(), generalsTypes
													.get(groupPos)
													.getDeviceList()
													.get(childPos)
													.getMac()));
											// generals and FirstGroup's device list share one
											// order, so childPos picks the same MAC here.
											intent.putExtra("eqmac",
													generals.get(childPos));
											startActivity(intent);
										}
									}
								});
					}
				}

				return true;
			}
		});

		AddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent aa = new Intent(getActivity(), AddEquipmentActivity.class);
				startActivity(aa);
			}
		});

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * Starts the status poll thread unless one is alive; synchronized stops two callers from both
	 * passing that check. Each pass collects every non-empty MAC from all groups and from
	 * generals, and asks the server for their status. It then rebuilds generalsdata and each
	 * group's open and off tags, sets Tag to 1, posts message 2 and sleeps five seconds.
	 */
	private synchronized void notifystyle()
	{
		if (StyleThread != null && StyleThread.isAlive()) {
			return;
		}
		StyleThread = new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					try {
						// Reuses an open socket, so a thread started after a reconnect does not
						// open another one.
						if (mysocket2 == null) {
							mysocket2 = new Socket(BaseName, BasePort);
							mysocket2.setTcpNoDelay(true);
						}

						// Ends when the fragment is paused or destroyed, or when the socket has
						// been set to null.
						while (!isCloseed() && mysocket2!=null) {
														
							StringBuffer sb = new StringBuffer();
							if(generalsTypes.size()>0)
							{
							for (int j = 0; j < generalsTypes.size(); j++) {
								if(generalsTypes.get(j)!=null)
								{
									int x = generalsTypes.get(j)
											.getDeviceList().size();
									for (int z = 0; z < x; z++) {
										if (!TextUtils
												.isEmpty(generalsTypes.get(j)
														.getDeviceList().get(z)
														.getMac())) {
											sb.append(generalsTypes.get(j)
													.getDeviceList().get(z)
													.getMac()).append(",");
										}
									}
								}
							}
							}
							// Ungrouped MACs are appended after the grouped ones: for groups
							// holding m1 and m2 and generals holding g1, the buffer is
							// "m1,m2,g1,".
							if(generals.size()>0)
							{
								for (int k = 0; k < generals.size(); k++) {
									if (!TextUtils.isEmpty(generals.get(k))) {
										sb.append(generals.get(k)).append(",");
									}
								}
							}
							
							
							String tsb = sb.toString();
							// With no MACs at all, no request is sent and Tag is not set; the loop
							// just sleeps.
							if(!TextUtils.isEmpty(tsb))
							{
							// Drops the trailing comma.
							String lsb = tsb.substring(0, tsb.length() - 1);
							
							dis2 = mysocket2.getInputStream();
							out2 = mysocket2.getOutputStream();
							

							String allequdata = null;
													
							StringBuffer demo = new StringBuffer();
							// Lists of 104 or more characters are sent in pieces. With
							// 12-character MACs, each entry plus its comma is 13 characters, so
							// 104 characters hold eight MACs. The end index x*104-1 leaves out the
							// comma after the eighth. For a 250-character list, x=1 sends
							// characters 0 to 102 and x=2 sends 104 to 206. x=3 sends 208 to the
							// end and stops, and the replies are joined with commas.
							if (lsb.length() > 103) {// MAC列表过长时按每段104个字符分段请求
								for (int x = 1;; x++) {
									if (x * 104 < lsb.length()) {
										String macChunk = lsb.substring((x - 1) * 104, x* 104 - 1);
										out2.write(("phone getAllStatus " + macChunk).getBytes());
										out2.flush();
										// Each reply is taken from a single read of up to 2048
										// bytes.
										byte[] buffer2 = new byte[2048];
										int temp2 = dis2.read(buffer2);
										demo.append(readAllStatus(temp2, buffer2)).append(",");
										
									} else {
										String macChunk = lsb.substring((x - 1) * 104, lsb.length());
										out2.write(("phone getAllStatus " + macChunk).getBytes());
										out2.flush();
										byte[] buffer2 = new byte[2048];
										int temp2 = dis2.read(buffer2);
										demo.append(readAllStatus(temp2, buffer2));
										allequdata = demo.toString();
										break;
									}
									
								}
							} else {// 一次请求全部MAC
								out2.write(("phone getAllStatus " + lsb).getBytes());
								out2.flush();
								byte[] buffer2 = new byte[2048];
								int temp2 = dis2.read(buffer2);
								allequdata = readAllStatus(temp2, buffer2);
							}
							// Skips the update on an empty reply or one that is just noData,
							// keeping the earlier generalsdata.
							if (allequdata != null && allequdata.length() > 0 && !"".equals(allequdata)&& !allequdata.trim().equals("noData")) {
								String[] a = allequdata.split(",");
								
								// isNull hides the rebuild from the main thread until the tags and
								// the map are complete.
								isNull = true;
								generalsdata.clear();
								if (generalsTypes.size() > 0) {
									for (int i = 0; i < generalsTypes.size(); i++) {
										// Tags are reset on each poll, so a group reflects only
										// the current reply.
										generalsTypes.get(i).setOpenTag(0);
										generalsTypes.get(i).setOffTag(0);
										for (String mac : a) {		
											// Only records of exactly 80 characters are parsed.
											// Characters 12 to 23 must equal a device's MAC for
											// the record to apply to that device.
											if( mac.length()==80&&
													generalsTypes.get(i).getDeviceList().size() > 0){
												for (int j = 0; j < generalsTypes.get(i).getDeviceList().size(); j++) {
													if (generalsTypes.get(i).getDeviceList().size() > 0
															&& mac.substring(12, 24).equals(generalsTypes.get(i).getDeviceList().get(j).getMac())) {

														if (generalsTypes.get(i).getDeviceList().size() > 0) {
															// The record is parsed into the device's own Air,
															// and also into a new Air stored in generalsdata
															// under the MAC.
															generalsTypes.get(i).getDeviceList().get(j).getMyair()
																	.airdata(mac);
															Air air = new Air();
															air.airdata(mac);
															generalsdata.put(generalsTypes.get(i)
																	.getDeviceList().get(j).getMac(), air);
														}

														// The two-character fields at 2-3 and 68-69 set the
														// group's off tag for 00 and 00, and its open tag
														// for 00 with 01 to 04. One matching device is
														// enough to set either tag.
														if ("00".equals(mac.substring(2, 4))
																&& "00".equals(mac.substring(68,
																		70))) {
															generalsTypes.get(i).setOffTag(1);
														} else if ("00".equals(mac.substring(2, 4))
																&& ("01".equals(mac.substring(68, 70)) || "02".equals(mac.substring(68,70))
																		|| "03".equals(mac.substring(68,70)) || "04".equals(mac.substring(68,70)))) {
															generalsTypes.get(i).setOpenTag(1);
														}
													}
												}
											}
										}
									}
									isNull=false;
								}
							}
							// Tag 1 lets the handler dismiss the loading dialog and lets the
							// adapter draw the switch icons.
							Tag = 1;
							handler.sendEmptyMessage(2);
							}
										
							// 每5秒重新获取一次设备状态
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					} catch (UnknownHostException e) {
					}
				}catch (IOException e) {
					// Clearing the reference first lets the notifystyle call below pass its alive
					// check. After a one-second pause the thread exits if the fragment was closed;
					// otherwise it reopens mysocket2 and starts a fresh status thread. A failed
					// reconnect still starts one, which tries to connect again itself. An unknown
					// host instead ends the thread with no retry.
					StyleThread = null;
					try {
						Thread.sleep(1000);
						if (isCloseed()) {
							return;
						}
						if (mysocket2 != null && !isCloseed()) {
							mysocket2.close();
							mysocket2 = null;
						}
						mysocket2 = new Socket(BaseName, BasePort);
						mysocket2.setTcpNoDelay(true);
					} catch (IOException e1) {
					} catch (InterruptedException e1) {
						return;
					}
					notifystyle();
				}
			}

			// Returns the text after "getAllStatus " in the reply, or an empty string for an
			// empty, noData or unmarked reply. On end of stream it reopens mysocket2 and calls
			// notifystyle. That call returns at once while this thread is alive, so the running
			// loop carries on with the new socket on its next pass.
			private String readAllStatus(int temp2, byte[] buffer2) {
				String allequdata = "";
				if (-1 == temp2) {
					try
					{
					if (mysocket2 != null) {
						if(!isCloseed()){
						mysocket2.close();
						mysocket2 = null;
						}
					}
					mysocket2 = new Socket(BaseName, BasePort);
					mysocket2.setTcpNoDelay(true);
					}catch(IOException e){
					}
					notifystyle();
				}
				
				if (-1 != temp2) {
					String com1 = new String(buffer2, 0, temp2).trim();
					if (com1 != null && com1.length() > 1 && !"".equals(com1)&& !com1.trim().equals("noData")) {
						String[] com3 = com1.split("getAllStatus ");
						if (com3 != null && com3.length > 1 && !"".equals(com3)) {
							allequdata = com3[1];
						}

					}
				}
				return allequdata;
			}		
		});
		StyleThread.start();
	}
	
	/**
	 * Starts the ungrouped-device poll unless one is alive. Every three seconds each pass sends
	 * phone getIpGroup, reads one reply of up to 10000 bytes, and refills generals and FirstGroup.
	 * It posts no message itself, so the list shows the result on the next refresh from the status
	 * thread or an HTTP load.
	 */
	private synchronized void getgroup() {
		if (GroupThread != null && GroupThread.isAlive()) {
			return;
		}
		GroupThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String ipdata = null;
					try {
						if (mysocket == null) {
							mysocket = new Socket(BaseName, BasePort);
							mysocket.setTcpNoDelay(true);
						}
						
						while (!isCloseed() && mysocket!=null) {
							out = mysocket.getOutputStream();
							out.write("phone getIpGroup".getBytes());
							out.flush();

							dis = mysocket.getInputStream();
							byte[] buffer = new byte[10000];
							int temp = dis.read(buffer);
							// End of stream reopens mysocket. The getgroup call returns at once
							// because this thread is still alive, so the loop continues on the new
							// socket. ipdata then still holds the previous reply, which is
							// processed again below.
							if (-1 == temp) {
								try
								{
								if (mysocket != null) {
									if(!isCloseed()){
									mysocket.close();
									mysocket = null;
									}
								}
								mysocket = new Socket(BaseName, BasePort);
								mysocket.setTcpNoDelay(true);
								} catch (UnknownHostException e1) {
									e1.printStackTrace();
								} catch (IOException e2) {
									e2.printStackTrace();
								}
								getgroup();
							}

							if (-1 != temp) {							
								String com1 = new String(buffer, 0, temp).trim();
								if (com1 != null && com1.length() > 0
										&& !"".equals(com1)) {
									ipdata = com1;
								}

							}
							
							// generals is cleared on every pass, even when the reply has not
							// changed, and is refilled below.
							if(generals!=null){
								generals.clear();
							}
							// A reply containing noMac empties the first group and marks it
							// collapsed. LostTag 0 makes the adapter draw its placeholder.
							if(ipdata != null && ipdata.length() > 0
									&& !"".equals(ipdata)
									&& ipdata.contains("noMac") )
							{
								LostTag=0;
								FirstGroup.getDeviceList().clear();
								ArrayList<MyEqData> devices = new ArrayList<MyEqData>();
								FirstGroup.setDeviceList(devices);
								MideaApp.getInstance().getIsExpand().put(0, false);
							}
							
							// Other replies are split on commas, and only 12-character entries are
							// kept; any such entry sets LostTag to 1. For a reply made of one
							// 12-character MAC and a shorter token, only the MAC becomes an
							// ungrouped device, with isControl "0".
							if(ipdata != null && ipdata.length() > 0
									&& !"".equals(ipdata)
									&& !ipdata.trim().equals("noMac")
									&& !ipdata.trim().equals("noData")
									&& !ipdata.contains("sendOk"))
							{
								LogUtils.i("ip数据" + ipdata);
								String[] a = ipdata.split(",");
								for (String mac : a) {
									if(mac.length()==12){
										generals.add(mac);
										LostTag=1;
									}
								}
								
								ArrayList<MyEqData> devices = new ArrayList<MyEqData>();
								
								for (int i = 0; i < generals.size(); i++) {
									MyEqData device=new MyEqData();
									device.setMac(generals.get(i));
									device.setIsControl("0");
									devices.add(device);
								}
								FirstGroup.getDeviceList().clear();
								FirstGroup.setDeviceList(devices);
								// Marks group 0 expanded, which the handler checks before showing
								// the ungrouped hint.
								MideaApp.getInstance().getIsExpand().put(0, true);
								
							}
								
							// 每3秒重新获取一次未分组设备
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
						}

					} catch (UnknownHostException e) {
					}
				} catch (IOException e) {
					// Same reconnect path as the status thread: clear the reference, pause a
					// second, stop if closed, reopen mysocket and start a new poll.
					GroupThread = null;
					try {
						Thread.sleep(1000);
						if (isCloseed()) {
							return;
						}
						if (mysocket != null && !isCloseed()) {
							mysocket.close();
							mysocket = null;
						}
						mysocket = new Socket(BaseName, BasePort);
						mysocket.setTcpNoDelay(true);
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
					} catch (IOException e2) {
						e2.printStackTrace();
					} catch (InterruptedException e3) {
						return;
					}
					getgroup();
				}
			}
		});
		GroupThread.start();
	}
	
	/**
	 * Sends phone GroupSend with the chosen sort id once on mysocket, without reading a reply. On
	 * an I/O error it waits a second and stops if the fragment is closed. Otherwise it reopens the
	 * socket and calls itself, which starts a new thread that sends the command again.
	 */
	private void allgroup() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.e("demo", "测试指令");
				try {
					if (mysocket == null) {
						mysocket = new Socket(BaseName, BasePort);
						mysocket.setTcpNoDelay(true);
					}
					dis = mysocket.getInputStream();
					out = mysocket.getOutputStream();
					out.write(("phone GroupSend "+thegroup).getBytes());
					out.flush();
				} catch (UnknownHostException e1) {
				} catch (IOException e1) {
					try
					{
					Thread.sleep(1000);
					if (isCloseed()) {
						return;
					}
					if (mysocket != null) {
						if(!isCloseed()){
						mysocket.close();
						mysocket = null;
						}
					}
					mysocket = new Socket(BaseName, BasePort);
					mysocket.setTcpNoDelay(true);
					}catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						return;
					}
					allgroup();
				}
			}
		}).start();
	}
	
	/* 网络判断 */
	public boolean isNetWorkAvailable() {
		// Returns true only when an active network exists and reports connected; a missing
		// ConnectivityManager also gives false.
		ConnectivityManager manger = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (manger != null) {
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Each resume reattaches the listeners, clears the closed flag and resets the per-visit flags.
	 * It then starts the ungrouped poll through message 3 and reloads the groups over HTTP. The
	 * status poll starts later, from the first successful load.
	 */
	@Override
	public void onResume() {
		super.onResume();
		solve(); //监听
		setCloseed(false);
		Tag=0;
		LostTag=0;
		ShowTag=0;
		AllTag=0;
		handler.sendEmptyMessage(3); //触发询问是否有未分组设备的方法
		getgroupdata(); //获取所有分组及设备数据，并更新列表
	}

	/**
	 * With the closed flag set, the threads whose blocked reads fail once the sockets close stop
	 * after their one-second pause instead of reconnecting. AllTag is left alone here; onResume
	 * resets it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		setCloseed(true);
		canclePD();
		Tag=0;
		LostTag=0;
		ShowTag=0;
		try {
			if (mysocket != null) {
				mysocket.close();
				mysocket = null;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			if (mysocket2 != null) {
				mysocket2.close();
				mysocket2 = null;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Marks group 0 collapsed, so a later resume shows no ungrouped hint until the poll finds
		// devices again.
		MideaApp.getInstance().getIsExpand().put(0, false);
	}

	/**
	 * Runs the same flag and socket shutdown as onPause, for sockets that are still open.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("ccc", "销毁");
		setCloseed(true);
		canclePD();
		try {
			if (mysocket != null) {
				mysocket.close();
				mysocket = null;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			if (mysocket2 != null) {
				mysocket2.close();
				mysocket2 = null;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}


	public boolean isCloseed() {
		return isCloseed;
	}

	public void setCloseed(boolean isCloseed) {
		this.isCloseed = isCloseed;
	}
	
	/**
	 * Reads generalsTypes and generalsdata directly on each call, so it shows whatever the threads
	 * and the HTTP load had written when the handler last notified it. Rows are inflated fresh
	 * each time, and convertView is not used.
	 */
	private class MyExpandableListviewAdapter extends BaseExpandableListAdapter
	{
		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public int getGroupCount() {

			return generalsTypes.size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return generalsTypes.get(groupPosition).getSortName();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return generalsTypes.get(groupPosition).getDeviceList().size();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			
			// The label falls back to the MAC when the device has no name, as with ungrouped
			// devices.
			if(!TextUtils.isEmpty(generalsTypes.get(groupPosition)
					.getDeviceList().get(childPosition).getDevicename()))
			{
				return generalsTypes.get(groupPosition)
						.getDeviceList().get(childPosition).getDevicename();
			}
			else
			{
				return generalsTypes.get(groupPosition)
				.getDeviceList().get(childPosition).getMac();
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group 0 with no ungrouped devices gets the placeholder layout and skips all the
			// setup below, including the position tags.
			int LostTag = MyEquipmentFragment.this.LostTag;
			View view;
			if (LostTag==0&&groupPosition == 0) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.expandablelistview_nullgroupview, null);
			}
			else
			{
				view = getActivity().getLayoutInflater().inflate(
						R.layout.expandablelistview_groupview, null);
			}
			if (LostTag != 0 || (LostTag == 0&& groupPosition != 0)) {
				
			ImageView Jiantou = (ImageView) view
					.findViewById(R.id.item_group_image);
			if (isExpanded) {
				Jiantou.setBackgroundResource(R.drawable.jtdown);
			} else {
				Jiantou.setBackgroundResource(R.drawable.jtringt);
			}

			TextView groupview = (TextView) view
					.findViewById(R.id.item_group_text);
			groupview.setText(getGroup(groupPosition).toString());
			
			RelativeLayout OpenRL = (RelativeLayout) view
					.findViewById(R.id.item_group_inrl);

			// The one-key switch area is hidden for group 0 in both LostTag cases and shown for
			// every real sort.
			if (groupPosition != 0) {
				OpenRL.setVisibility(View.VISIBLE);
			} else if (groupPosition == 0 && (LostTag == 0)) {
				OpenRL.setVisibility(View.INVISIBLE);
			} else if (groupPosition == 0 && (LostTag != 0)) {
				OpenRL.setVisibility(View.INVISIBLE);
			}

			OpenRL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog.showSelectDialog(getActivity(), "确定执行一键开关指令吗？",
							new Dialog.DialogClickListener() {
								
								@Override
								public void confirm() {
									// Confirming stores this group's sort id and posts message 4,
									// so allgroup sends the switch command off the main thread.
									thegroup=generalsTypes.get(groupPosition).getSortID();
									handler.sendEmptyMessage(4);
								}
								
								@Override
								public void cancel() {
								}
							});
				}
			});
			
			ImageView Allopen = (ImageView) view
					.findViewById(R.id.item_group_switch);
			opentag = generalsTypes.get(groupPosition).getOpenTag();
			offtag = generalsTypes.get(groupPosition).getOffTag();
			// Icons change only after a status poll. The icon is on when any device in the group
			// is open, no when none is open but one is off, and off when neither tag is set.
			// Before a poll the layout's own image stays.
			if (Tag == 1) {
				if (opentag == 1) {
					Allopen.setBackgroundResource(R.drawable.on);
				} else if (opentag == 0 && offtag == 1) {
					Allopen.setBackgroundResource(R.drawable.no);
				} else if (opentag == 0 && offtag == 0) {
					Allopen.setBackgroundResource(R.drawable.off);
				}

			}

			// The long-press listener reads these tags; -1 marks a header.
			view.setTag(R.id.item_group_text, groupPosition);
			view.setTag(R.id.item_child_textone, -1);
			}
			return view;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			int LostTag = MyEquipmentFragment.this.LostTag;
			View view;
			if (LostTag==0&&groupPosition == 0) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.expandablelistview_nullgroupview, null);
			}
			else
			{
				view = getActivity().getLayoutInflater().inflate(
						R.layout.expandablelistview_childitem, null);
			}
			
			if (LostTag != 0 || (LostTag == 0&& groupPosition != 0)) {
			
			TextView childview = (TextView) view
					.findViewById(R.id.item_child_textone);
			childview.setText(getChild(groupPosition, childPosition).toString());

			TextView childstyleview = (TextView) view
					.findViewById(R.id.item_child_texttwo);
			
			// Status text is filled only while generalsdata is not being rebuilt. Without data, a
			// device in a real sort reads offline and one in group 0 reads loading.
			Air Mydata = generalsdata.get(generalsTypes.get(groupPosition)
					.getDeviceList().get(childPosition).getMac());
			if (isNull==false) {
				if (Mydata != null) {
					String equmode = Mydata.getAirMode();
					String equspeed = Mydata.getAirSpeed();
					// State 00 shows mode and speed joined. State 01 shows the shut-down text when
					// the mode says so, and a generic powered-on text otherwise.
					if ("00".equals(Mydata.getAirState())) {
						childstyleview.setText(equmode + equspeed);

					} else if ("01".equals(Mydata.getAirState())) {
						if ("设备已关机".equals(equmode)) {
							childstyleview.setText(equmode);
						} else {
							childstyleview.setText("设备已开机");
						}
					}

				} else {
					if (groupPosition != 0) {
						childstyleview.setText("设备已离线");
					} else if (groupPosition == 0) {
						childstyleview.setText("读取中...");
					}
				}
			}

			ImageView dataview = (ImageView) view
					.findViewById(R.id.item_child_image);
			ImageView openview = (ImageView) view
					.findViewById(R.id.item_child_open);
			// Icons are picked from the status text set above. Offline, shut down and loading each
			// have their own case, and any other text gets the green dot and data background.
			if ("设备已离线".equals(childstyleview.getText())) {
				openview.setBackgroundResource(R.drawable.circlegray);
				dataview.setBackgroundResource(R.drawable.home_bg);
			} else if ("设备已关机".equals(childstyleview.getText())) {
				openview.setBackgroundResource(R.drawable.circlered);
				dataview.setBackgroundResource(R.drawable.home_bg);
			} else if ("读取中...".equals(childstyleview.getText())) {

			} else {
				openview.setBackgroundResource(R.drawable.circlegreen);
				dataview.setBackgroundResource(R.drawable.home_databg);
			}

			View one = view.findViewById(R.id.item_child_view);
			View last = view.findViewById(R.id.item_child_line);
			// The last child shows the closing line and hides the normal separator.
			if (isLastChild) {
				last.setVisibility(View.VISIBLE);
				one.setVisibility(View.GONE);
			} else {
				last.setVisibility(View.GONE);
				one.setVisibility(View.VISIBLE);
			}

			
			// Child tags give the long-press listener both positions.
			view.setTag(R.id.item_group_text, groupPosition);
			view.setTag(R.id.item_child_textone, childPosition);
			}
			return view;
		}
	}
}
