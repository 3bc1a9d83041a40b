/*
 * Shows the about page in a WebView with JavaScript, a wide viewport and zoom enabled. Links
 * clicked in the page open in the same view, and the back area closes the screen.
 */
package com.obmemex.kongjing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

//关于我们
public class WebAboutusActivity extends BaseFragmentActivity {

    @ViewInject(R.id.title_onebt)
    private ImageView BackButton;

    @ViewInject(R.id.title_text)
    private TextView TitleText;

    @ViewInject(R.id.webquestion_view)
    private WebView Webque;

    @ViewInject(R.id.title_backRL)
    private RelativeLayout BackRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webquestion);
        ViewUtils.inject(this);
        TitleText.setText("关于我们");
        BackButton.setBackgroundResource(R.drawable.nav_back);
        initview();
        solve();

    }

    @SuppressLint("ResourceAsColor")
    private void initview() {
        WebSettings setting = Webque.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        Webque.getSettings().setSupportZoom(true);
        // ZoomDensity.FAR asks for the zoomed-out default scale.
        Webque.getSettings().setDefaultZoom(ZoomDensity.FAR);
        Webque.getSettings().setBuiltInZoomControls(true);

        // The client is set right after this call, so later navigations go through it.
        Webque.loadUrl("http://203.0.113.21/cleanAir/phone/aboutUs.html");
        Webque.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void solve() {

        BackRL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
