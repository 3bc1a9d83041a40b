/*
 * Shows one pushed message whose title, body, uuid and type arrive as intent extras. When type is
 * "1", the action button is shown; tapping it opens a list of three causes. The chosen cause is
 * sent to the server as code "1", "2" or "3" with the uuid, and the server's "message" field is
 * shown as a toast.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.viewandutil.Dialog;
import com.obmemex.viewandutil.Dialog.DialogItemClickListener;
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

/**
 * 推送消息详情
 */
public class TuisongDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_onebt)
    private ImageView BackButton;

    @ViewInject(R.id.title_text)
    private TextView TitleText;

    @ViewInject(R.id.title_backRL)
    private RelativeLayout BackRL;

    @ViewInject(R.id.tuisong_title)
    private TextView TuisongTitleText;

    @ViewInject(R.id.tuisong_info)
    private TextView InfoText;

    @ViewInject(R.id.tuisong_button)
    private Button NextButton;

    /**
     * Kept from the intent so the dialog callback can send it later.
     */
    private String myuuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tuisongdetail);
        ViewUtils.inject(this);
        TitleText.setText("我的信息");
        BackButton.setBackgroundResource(R.drawable.nav_back);
        Intent intent = getIntent();
        myuuid = intent.getStringExtra("uuid");
        String info = intent.getStringExtra("info");
        String title = intent.getStringExtra("title");
        String type = intent.getStringExtra("type");
        // Empty or absent extras leave the layout's own text in place.
        if (!TextUtils.isEmpty(info)) {
            InfoText.setText(info);
        }
        if (!TextUtils.isEmpty(title)) {
            TuisongTitleText.setText(title);
        }
        // The button is made visible only for type "1"; other types keep its visibility from the
        // layout.
        if ("1".equals(type)) {
            NextButton.setVisibility(View.VISIBLE);
        }
        solve();
    }

    private void solve() {
        BackRL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // final so the dialog listener can compare the chosen text against these entries.
                final String[] items = { "一、门窗一直打开", "二、屋内持续有污染源",
                        "三、滤网效果不佳" };
                Dialog.showListDialog(TuisongDetailActivity.this,
                        "请选择异常原因", items, new DialogItemClickListener() {

                            @Override
                            public void confirm(String result) {
                                // The code is derived by matching the returned text, so the first
                                // entry sends "1" and the third sends "3". Text matching no entry
                                // sends nothing.
                                if (items[0].equals(result)) {
                                    httptuisongdetail(myuuid, "1");
                                } else if (items[1].equals(result)) {
                                    httptuisongdetail(myuuid, "2");
                                } else if (items[2].equals(result)) {
                                    httptuisongdetail(myuuid, "3");
                                }

                            }
                        });
            }
        });

    }

    /**
     * Posts the uuid and cause code. On success it shows the reply's "message"; a reply without
     * that key throws, is logged, and shows no toast.
     */
    private void httptuisongdetail(String uuid, String type) {
        HttpUtils TuisongDeatilhttp = new HttpUtils();
        RequestParams Tuisongdetailparams = new RequestParams();
        Tuisongdetailparams.addBodyParameter("uuid", uuid);
        Tuisongdetailparams.addBodyParameter("type", type);

        TuisongDeatilhttp.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.21/cleanAir/usergetUUidForPushMsg",
                Tuisongdetailparams, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            String JSmessage = jsonObject.getString("message");
                            showToast(JSmessage);
                            return;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络出错，请检查网络");
                    }
                });

    }

}
