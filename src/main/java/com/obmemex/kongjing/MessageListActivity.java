/*
 * Shows the logged-in user's messages in a list. Each onResume resets isSetadapter and posts the
 * stored UserID to the message endpoint, asking for page 1 with a page size of 999. On a "0"
 * result the shared list is rebuilt and the handler is signalled. The handler attaches an adapter
 * on the first signal after the reset and afterwards only notifies it. Tapping a row opens
 * TuisongDetailActivity with that message's title, uuid, info and type.
 */
package com.obmemex.kongjing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.bean.MyMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {

	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.messagelist_list)
	private ListView MessageListView;
	
	/**
	 * A value of 0 means the next reload must attach a fresh adapter, and 1 means one is already
	 * attached; the flag is reset to 0 on each resume.
	 */
	private int isSetadapter;
	/**
	 * The network callback, the handler and the adapter all share this list. The adapter reads it
	 * directly, so it must be cleared and refilled rather than replaced.
	 */
	private ArrayList<MyMessage> MyMessagelist=new ArrayList<MyMessage>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_messagelist);
		ViewUtils.inject(this);
		TitleText.setText("我的信息");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		
		solve();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Because the flag is reset on every resume, returning from the detail screen installs a
		// new adapter instead of notifying the old one.
		isSetadapter=0;
		httpmessage();
	}

	/** 处理监听事件*/
	private void solve() {
		BackRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		MessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position can index MyMessagelist directly because the adapter maps row n to list
				// item n.
				Intent todetail=new Intent(MessageListActivity.this,TuisongDetailActivity.class);
				todetail.putExtra("title", MyMessagelist.get(position).getTitle());
				todetail.putExtra("uuid", MyMessagelist.get(position).getUuid());
				todetail.putExtra("info", MyMessagelist.get(position).getInfo());
				todetail.putExtra("type", MyMessagelist.get(position).getType());
				startActivity(todetail);
				}
		});

	}
	
	/** http 获取消息*/
	private void httpmessage() {
		HttpUtils messagehttp=new HttpUtils();
		// For this HttpUtils instance, a cached response may be reused for up to 3000
		// milliseconds.
		messagehttp.configCurrentHttpCacheExpiry(3000);
		RequestParams messageparams=new RequestParams();
		SharedPreferences idsp=getSharedPreferences("ClearAir", Context.MODE_PRIVATE);
		String id=idsp.getString("UserID", "");
		messageparams.addBodyParameter("user.id", id);
		// Page 1 with size 999 asks for up to 999 messages in a single request, and no further
		// pages are fetched.
		messageparams.addBodyParameter("pageModel.pageIndex", "1");
		messageparams.addBodyParameter("pageModel.pageSize", "999");
		messagehttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/cleanAir/usergetMsgByUserId", messageparams,new RequestCallBack<String>() {
        	
        	@Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                	Log.e("bbb", "---00---"+responseInfo.result);
    				JSONObject regJO=new JSONObject(responseInfo.result);
    				String JSresult=regJO.getString("result");
    				// Results other than "0" change nothing: the list keeps its previous contents
    				// and no toast is shown.
    				if ("0".equals(JSresult)) {
    					JSONArray regJA=regJO.getJSONArray("list");
    					
    					if (MyMessagelist!=null) {//清除集合
    						// The list is cleared before refilling, so a reload replaces the
    						// messages instead of appending to them.
    						MyMessagelist.clear();
						}
    					
    					for (int i = 0; i < regJA.length(); i++) {
							MyMessage message=new MyMessage();
							// Each element must carry all six string fields. A missing field
							// throws, which abandons the rest of the loop, leaves the list partly
							// filled and sends no signal to the handler.
							message.setMsgId(regJA.getJSONObject(i).getString("msgId"));
							message.setCreatDate(regJA.getJSONObject(i).getString("createDate"));
							message.setInfo(regJA.getJSONObject(i).getString("info"));
							message.setTitle(regJA.getJSONObject(i).getString("title"));
							message.setUuid(regJA.getJSONObject(i).getString("uuid"));
							message.setType(regJA.getJSONObject(i).getString("type"));
							
							MyMessagelist.add(message);
						}

	                    // Message 1 is the only one the handler acts on.
	                    handler.sendEmptyMessage(1);
    					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        	 @Override
             public void onFailure(HttpException error, String msg) {
     			showToast("网络超时，请检查网络");
             }
        });
		
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// On the first signal after a resume a new adapter is set; on later signals the
				// existing one is refreshed.
				if (isSetadapter==0) {
					MyListAdapte adapter=new MyListAdapte();
	    			MessageListView.setAdapter(adapter);
	    			isSetadapter=1;

				}else {
					if (isSetadapter!=0) {
						// This cast holds because MyListAdapte is the only adapter ever set on
						// this list.
						MyListAdapte adapterone=(MyListAdapte)MessageListView.getAdapter();
	        			adapterone.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/** 解析消息的适配器*/
	private class MyListAdapte extends BaseAdapter{

    	@Override
    	public int getCount() {
    		// The adapter reads the outer list live, so its count is whatever the last reload left
    		// in it.
    		return MyMessagelist.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return MyMessagelist.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a reused view is rebound here and both text views must be set
			// every time.
			if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.listview_childitem, null);
            }
			//1。标题
			TextView titleview =(TextView) convertView.findViewById(R.id.listitem_child_textone);
			titleview.setText(MyMessagelist.get(position).getTitle());
			//2。详情
			TextView childview =(TextView) convertView.findViewById(R.id.listitem_child_texttwo);
			childview.setText(MyMessagelist.get(position).getInfo());
    	    	
    		return convertView;
    	}
  	  
  	}
}
