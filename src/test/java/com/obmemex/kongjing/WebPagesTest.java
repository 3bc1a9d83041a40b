package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebPagesTest extends AppTestBase {

	private static void showsPage(Class<? extends Activity> screen, String title, String page) throws Exception {
		Activity web = open(screen);
		assertEquals(title, ((TextView) web.findViewById(R.id.title_text)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.webquestion_view)).getLastLoadedUrl();
		assertEquals(page, url.trim());
		HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
		}
	}

	@Test
	public void theInfoScreensLoadTheBackendsPages() throws Exception {
		showsPage(WebShuomingActivity.class, "使用说明", "http://203.0.113.10/cleanAir/phone/index.html");
		showsPage(WebQuestionActivity.class, "常见问题", "http://203.0.113.10/cleanAir/phone/problem.html");
		showsPage(WebAboutusActivity.class, "关于我们", "http://203.0.113.21/cleanAir/phone/aboutUs.html");
	}
}
