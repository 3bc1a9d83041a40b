/*
 * Shows how far one repair request has progressed and, once the repair is finished, collects a
 * rating for it. onCreate reads the progress code, order number and feedback id from the launching
 * Intent and folds the code into a step index x. initdate and solve both use that index: below 3
 * the screen highlights the steps reached on a progress track, and at 3 it swaps the track for a
 * rating form. The bottom button either opens MainActivity or, on the rating form, posts the form
 * and closes the activity when the server reports success.
 */
package com.obmemex.kongjing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairProcessActivity extends BaseActivity{
	/**
	 * Step index derived from the progress code in onCreate. initdate uses it to choose the view
	 * and the highlighted steps, and the bottom button's handler uses it to choose between
	 * navigating and submitting. Codes 0 to 2 keep their value, and 5 stays 5, so it matches
	 * neither branch of initdate.
	 */
	private int x;
	
	/**
	 * Feedback id from the launching Intent, sent as feedBack.id when the rating is submitted.
	 */
	private String fbid;

	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton; 
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	
	@ViewInject(R.id.repairprocess_RLA)
	private RelativeLayout repairRLA;
	@ViewInject(R.id.repairprocess_RLB)
	private RelativeLayout repairRLB;
	@ViewInject(R.id.repairprocess_textthree)
	private TextView DanhaoText;
	@ViewInject(R.id.repairprocess_textfive)
	private TextView JinchengText;
	
	@ViewInject(R.id.repairprocess_imagea)
	private ImageView Imagea;
	@ViewInject(R.id.repairprocess_imageb)
	private ImageView Imageb;
	@ViewInject(R.id.repairprocess_imagec)
	private ImageView Imagec;
	@ViewInject(R.id.repairprocess_imageA)
	private ImageView ImageA;
	@ViewInject(R.id.repairprocess_imageB)
	private ImageView ImageB;
	@ViewInject(R.id.repairprocess_imageC)
	private ImageView ImageC;
	@ViewInject(R.id.repairprocess_imageD)
	private ImageView ImageD;
	
	@ViewInject(R.id.repairprocess_processA)
	private TextView TextA;
	@ViewInject(R.id.repairprocess_processB)
	private TextView TextB;
	@ViewInject(R.id.repairprocess_processC)
	private TextView TextC;
	@ViewInject(R.id.repairprocess_processD)
	private TextView TextD;
	
	@ViewInject(R.id.repairprocess_RatingbarA)
	private RatingBar RatingA;
	@ViewInject(R.id.repairprocess_RatingbarB)
	private RatingBar RatingB;
	@ViewInject(R.id.repairprocess_RatingbarC)
	private RatingBar RatingC;
	@ViewInject(R.id.repairprocess_ContentText)
	private EditText ContentText;


	@ViewInject(R.id.repairprocess_button)
	private Button NextButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_repairprocess);
		ViewUtils.inject(this);
		TitleText.setText("故障报修");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		
		Intent intent = getIntent();
		String ReProcess = intent.getStringExtra("ReProcess");
		// Integer.valueOf throws NumberFormatException if the extra is missing or not a decimal
		// number, so every caller must pass ReProcess as a numeric string.
		x = Integer.valueOf(ReProcess);
		// progress codes 3 and 4 map onto the displayed steps 2 and 3
		if(x==3){
			x=2;
		}else if(x==4){
			x=3;
		}	
		
		fbid =  intent.getStringExtra("feedbackid");
		
		String ordercode = intent.getStringExtra("ordercode");
		DanhaoText.setText(ordercode);
		// The status text is chosen from the raw code, not from x, so codes 2 and 3 show the same
		// message.
		JinchengText.setText(toRepair(ReProcess));
		initdate();
		solve();
	}
	
	/**
	 * Maps a raw progress code to its status text; any code outside 0 to 5 yields null.
	 */
	private String toRepair(String num){
		if("0".equals(num) ){
			return "公司已收到报修信息";
		}else if("1".equals(num)){
			return "公司已与您取得联系";
		}else if("2".equals(num)||"3".equals(num)){
			return "指派维修人员上门服务";
		}else if("4".equals(num)){
			return "维修完成";
		}else if("5".equals(num)){
			return "已完成评价";
		}
		return null;
	}
	
	
	@SuppressLint("ResourceAsColor")
	private void initdate(){
		// In this branch x is at most 2, so indexes 0..x stay inside the three connector images in
		// IVa as well as the four step icons and labels. For example, x = 1 gives steps 0 and 1
		// the schedule icon, a blue connector and blue text. A negative x skips the loop entirely.
		if( x < 3 ){
			ArrayList<ImageView> IVA = new ArrayList<ImageView>();
			IVA.add(ImageA);
			IVA.add(ImageB);
			IVA.add(ImageC);
			IVA.add(ImageD);
			ArrayList<ImageView> IVa = new ArrayList<ImageView>();
			IVa.add(Imagea);
			IVa.add(Imageb);
			IVa.add(Imagec);
			ArrayList<TextView> TVA = new ArrayList<TextView>();
			TVA.add(TextA);
			TVA.add(TextB);
			TVA.add(TextC);
			TVA.add(TextD);
			for(int i=0;i<=x;i++){
				IVA.get(i).setBackgroundResource(R.drawable.schedule);
				IVa.get(i).setBackgroundResource(R.color.demo_a_blue);
				TVA.get(i).setTextColor(getResources().getColor(R.color.demo_blue));
			}
			
		}else if(x==3) {
			// Code 4 (x = 3) hides the progress track, shows the rating form in its place and
			// relabels the button.
			repairRLA.setVisibility(View.GONE);
			repairRLB.setVisibility(View.VISIBLE);
			NextButton.setText("评价");
		}
	}
	
	private void solve(){
		BackRL.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view){
				finish();
		}});
		
		NextButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view){

				// Every index other than 3, including code 5, just opens MainActivity; only the
				// rating form submits.
				if( x!=3 ){
					Intent intent = new Intent(getBaseContext(),MainActivity.class);
					startActivity(intent);
				}else if(x==3){
					repaireq(fbid);
				}
			}});
	} 

	
	/**
	 * Posts the rating form for the given feedback id. Each RatingBar value is cast to int before
	 * sending, so a 3.5-star rating is sent as 3.
	 */
	private void repaireq(String id){
		HttpUtils repairhttp = new HttpUtils();
		RequestParams repairparams = new RequestParams();
		repairparams.addBodyParameter("feedBack.id",id);
		Log.e("omg","id是---"+id);
		repairparams.addBodyParameter("feedBack.content",ContentText.getText().toString());
		Log.e("omg","内容是---"+ContentText.getText().toString());
		repairparams.addBodyParameter("feedBack.fuwu",String.valueOf((int)RatingA.getRating()));
		Log.e("omg","A是---"+String.valueOf((int)RatingA.getRating()));
		repairparams.addBodyParameter("feedBack.sudu",String.valueOf((int)RatingB.getRating()));
		Log.e("omg","B是---"+String.valueOf((RatingB.getRating())));
		repairparams.addBodyParameter("feedBack.weixiu",String.valueOf((int)RatingC.getRating()));
		Log.e("omg","C是---"+String.valueOf((RatingC.getRating())));
		
		// The request runs asynchronously, and the activity stays open until a response arrives.
		repairhttp.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10/cleanAir/useraddDiscuss",repairparams,new RequestCallBack<String>() {
			@Override
			public void  onSuccess(ResponseInfo<String> responseInfo){
				Log.e("aaa","报修评价----"+ responseInfo.result);
				try {
					JSONObject JsonRepair= new JSONObject(responseInfo.result);
					String JSresult = JsonRepair.getString("result");
					// A result of "0" counts as success and closes the activity. Any other value
					// shows the server's message field and keeps the form open for another
					// attempt.
					if("0".equals(JSresult)){
						Toast.makeText(getBaseContext(), "评价成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(getBaseContext(), JsonRepair.getString("message"), Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e1) {
						// Reached when the body is not JSON or lacks the result field, or lacks
						// message on the non-zero branch.
						e1.printStackTrace();
						Toast.makeText(getBaseContext(), "数据出错", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures only show a toast, so the form stays filled in and the button
				// can be pressed again.
				Toast.makeText(getBaseContext(), "网络出错", Toast.LENGTH_SHORT).show();
				}
		});
	}
}
