/*
 * Shows one repair order handed over in the intent and moves it forward through its workflow.
 * onResume reads the extras, marks the progress steps reached for the status and records the
 * button's action in urlchange. The button's listener then either posts the order's feedbackid to
 * the matching status endpoint through receivetaskeq, or simply closes the screen. A server result
 * of "0" closes the activity; otherwise the server's message or an error toast is shown.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class KefuDetailActivity extends BaseActivity {
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;

	@ViewInject(R.id.kefudetail_RLA_image)
	private ImageView RLAImage;
	@ViewInject(R.id.kefudetail_RLA_textone)
	private TextView RLATextOne;
	@ViewInject(R.id.kefudetail_RLA_texttwo)
	private TextView RLATextTwo;
	@ViewInject(R.id.kefudetail_RLA_textthree)
	private TextView RLATextThree;

	@ViewInject(R.id.kefudetail_RLB_textone)
	private TextView RLBTextOne;
	@ViewInject(R.id.kefudetail_RLC_textoneA)
	private TextView RLCTextOne;
	@ViewInject(R.id.kefudetail_RLC_texttwoA)
	private TextView RLCTextTwo;
	@ViewInject(R.id.kefudetail_RLD_textoneA)
	private TextView RLDTextOne;
	@ViewInject(R.id.kefudetail_RLE_textoneA)
	private TextView RLETextOne;
	@ViewInject(R.id.kefudetail_edit)
	private EditText MyContent;
	@ViewInject(R.id.kefudetail_button)
	private Button NextButton;
	/**
	 * Action chosen by onResume from the status: 1 and 2 each select a server call, 3 just closes,
	 * and 0 (the initial value, kept for unknown statuses) does nothing.
	 */
	private int urlchange;
	/**
	 * Order id taken from the intent and sent as feedBackId by receivetaskeq.
	 */
	private String feedbackid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kefudetail);
		ViewUtils.inject(this);
		TitleText.setText("报修单详情");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		value();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 报修单id
		Intent kefu = getIntent();
		// Extras are read again on every resume; any extra the intent lacks comes back null and is
		// shown or compared as such.
		feedbackid = kefu.getStringExtra("feedbackid");
		// 完成状态
		String status = kefu.getStringExtra("status");

		// Status decides progress, e.g. "3" sets the second step image, darkens the first two
		// labels, shows the edit box and sets urlchange to 2 so the button posts to the
		// fault-cleared endpoint. Any other status leaves the views as laid out and urlchange
		// unchanged.
		if ("2".equals(status)) {
			RLAImage.setBackgroundResource(R.drawable.rlaimage1);
			RLATextOne.setTextColor(Color.BLACK);
			urlchange = 1;
			NextButton.setText("我已与客户取得联系");
		} else if ("3".equals(status)) {
			RLAImage.setBackgroundResource(R.drawable.rlaimage2);
			RLATextOne.setTextColor(Color.BLACK);
			RLATextTwo.setTextColor(Color.BLACK);
			urlchange = 2;
			MyContent.setVisibility(View.VISIBLE);
			NextButton.setText("我已将故障排除");
		} else if ("4".equals(status) || "5".equals(status)) {
			RLAImage.setBackgroundResource(R.drawable.rlaimage3);
			RLATextOne.setTextColor(Color.BLACK);
			RLATextTwo.setTextColor(Color.BLACK);
			RLATextThree.setTextColor(Color.BLACK);
			urlchange = 3;
			NextButton.setText("完成");
		}
		// 报修单号
		String ordercode = kefu.getStringExtra("ordercode");
		RLBTextOne.setText("报修单号：" + ordercode);
		// 用户名
		String name = kefu.getStringExtra("username");
		RLCTextOne.setText(name);
		// 地址
		String address = kefu.getStringExtra("address");
		RLCTextTwo.setText(address);
		// 电话
		String phone = kefu.getStringExtra("phone");
		RLDTextOne.setText(phone);
		// 故障原因
		String FaultReason = kefu.getStringExtra("info");
		RLETextOne.setText(FaultReason);

	}

	private void value() {
		BackRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		NextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With urlchange still 0 none of the branches match, so the tap has no effect.
				if (urlchange == 1) {
					// 我已与客户取得联系
					String urlchange1 = "http://203.0.113.10/cleanAir/userchangeStatusToArrive";
					receivetaskeq(feedbackid, urlchange1);
				} else if (urlchange == 2) {
					// 我已将故障排除
					String urlchange2 = "http://203.0.113.10/cleanAir/userfinishFeedBack";
					receivetaskeq(feedbackid, urlchange2);

				} else if (urlchange == 3) {
					// 完成按钮
					finish();
				}
			}
		});
	}

	/**
	 * Posts the id as feedBackId to the given url. The reply must be JSON with a "result" field:
	 * "0" finishes the activity and any other value shows the reply's "message" text. Unparsable
	 * JSON or a missing field shows a data-error toast, and a failed request shows a
	 * network-failure toast.
	 */
	private void receivetaskeq(String id, String urlchange) {
		// 标记接受任务相关
		HttpUtils receivetaskhttp = new HttpUtils();
		RequestParams receivetaskparams = new RequestParams();
		receivetaskparams.addBodyParameter("feedBackId", id);
		receivetaskhttp.send(HttpRequest.HttpMethod.POST, urlchange, receivetaskparams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(
									responseInfo.result);
							String JSresult = regJO.getString("result");
							if ("0".equals(JSresult)) {
								// Closing returns to the previous screen; when that is
								// KefuRepairListActivity, its onResume refetches the orders, so
								// the changed status appears in the list.
								finish();
							} else {
								Toast.makeText(getBaseContext(), regJO.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getBaseContext(), "数据出错", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getBaseContext(), "网络访问失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
