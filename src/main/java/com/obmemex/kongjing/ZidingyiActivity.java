/*
 * Lets the user pick weekdays for a custom schedule and passes them on to SetTimeActivity. The
 * list shows the seven names in day. Tapping a row flips its checkbox and records the new state in
 * dayselect, keyed by row position. The next button turns dayselect into text that starts with
 * week, followed by the chosen day numbers. If at least one day is chosen, it starts
 * SetTimeActivity with that text and the extras this screen received, then finishes itself.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZidingyiActivity extends BaseActivity{
	
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.zidingyi_list)
	private ListView ZidingyiList;
	@ViewInject(R.id.zidingyi_button)
	private Button NextButton;
	
	
	/**
	 * Row labels in list order; index i is sent as day number i+1.
	 */
	private String[] day={"周一","周二","周三","周四","周五","周六","周日"};
	/**
	 * Checked state per row position. onCreate seeds keys 0 to 6 with false, so the next button
	 * sees every day even if it was never tapped.
	 */
	private Map<Integer,Boolean> dayselect=new HashMap<Integer, Boolean>();
	/**
	 * Read from the launching intent and forwarded unchanged to SetTimeActivity. optimestr comes
	 * from the extra timestr and offtimestr from endtimestr.
	 */
	private String mac;
	private String optimestr;
	private String offtimestr;
	private String timeid;
	private String change;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zidingyi);
		// Must follow setContentView so the annotated fields can be found in the inflated layout.
		ViewUtils.inject(this);
		TitleText.setText("自定义时间");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		for (int i=0;i<day.length;i++) {
			dayselect.put(i, false);
		}
		MyListAdapte adapter=new MyListAdapte();
		ZidingyiList.setAdapter(adapter);
		Intent intent=getIntent();
		mac = intent.getStringExtra("mac");
		optimestr = intent.getStringExtra("timestr");
		offtimestr = intent.getStringExtra("endtimestr");
		timeid = intent.getStringExtra("timeid");
		change=intent.getStringExtra("change");
		solve();
	}
	
	private void solve() {
		BackRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ZidingyiList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				CheckBox cb=(CheckBox)v.findViewById(R.id.zidingyi_item_check);
				if(cb.isChecked()){
					cb.setChecked(false);
				}else if(!cb.isChecked()){
					cb.setChecked(true);
				}
				// Saves the state after the toggle, so the map always matches what the tapped
				// row's checkbox shows.
				dayselect.put(position, cb.isChecked());
			}
			
		});
		NextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StringBuffer sb=new StringBuffer();
				// For each selected key k, appends k+1 and then a comma unless k is 6. With only
				// keys 0 and 2 selected and visited in that order, the result is week,1,3, with a
				// trailing comma.
				sb.append("week,");
				 Iterator iter = dayselect.entrySet().iterator();
				     while (iter.hasNext()) {
				       Map.Entry entry = (Map.Entry) iter.next();
				       int key =(Integer) entry.getKey();
				       boolean val =(Boolean) entry.getValue();
				       if(val){
				    	   sb.append(key+1);
				    	   if(key!=6){
				    		   sb.append(",");
				    	   }				    	   
				       }
				     }
				 String howtime=sb.toString();
				 // Text equal to the bare prefix means no day was selected, so the user is
				 // prompted instead of moving on.
				 if("week,".equals(howtime)){
					 showToast("您还没有选择日期");
				 }else if(!"week,".equals(howtime)){
					Intent toset=new Intent(ZidingyiActivity.this,SetTimeActivity.class);
					toset.putExtra("mac", mac);
					toset.putExtra("howtimes", howtime);
					Log.e("bbb", "====="+howtime);
					toset.putExtra("timestr", optimestr);
					toset.putExtra("endtimestr", offtimestr);
					toset.putExtra("timeid", timeid);
					toset.putExtra("change",change);
					startActivity(toset);
					// Closes this screen, so pressing back in SetTimeActivity does not return to
					// the day picker.
					finish();
				}         
			}
		});
	}
	
	
	private class MyListAdapte extends BaseAdapter{
		@Override
		public int getCount() {
			return day.length;
		}
		@Override
		public Object getItem(int position) {
			return day[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when no recycled view is supplied. The text and the visibility
			// are set on every call because a recycled row still holds another position's values.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.zidingyilist_item, null);
			}
			TextView daytext=(TextView)convertView.findViewById(R.id.zidingyi_item_text);
			daytext.setText(getItem(position).toString());
			View view=convertView.findViewById(R.id.zidingyi_item_view);
			// Hides zidingyi_item_view on the last row, position 6, and shows it on every other
			// row.
			if(position==6){
				view.setVisibility(View.INVISIBLE);
			}else {
				view.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
	}

}
