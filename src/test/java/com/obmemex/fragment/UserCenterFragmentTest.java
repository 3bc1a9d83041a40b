/*
 * Tests the user-centre tab of the main screen. The first test changes a user's display name and
 * picture through a direct multipart upload. It then checks that the tab shows that name, loads
 * the picture from the path the upload returned, and that each row starts the expected activity.
 * The second test checks that the repair row starts a different list for an engineer account.
 * centre() opens the main screen and switches to the tab; rowOpens() clicks one row and reads
 * which activity it started, so it must run on an activity already showing the tab.
 */
package com.obmemex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obmemex.AppTestBase;
import com.obmemex.kongjing.CenterDetailActivity;
import com.obmemex.kongjing.KefuRepairListActivity;
import com.obmemex.kongjing.MainActivity;
import com.obmemex.kongjing.MessageListActivity;
import com.obmemex.kongjing.RepairListActivity;
import com.obmemex.kongjing.WebAboutusActivity;
import com.obmemex.kongjing.WebQuestionActivity;
import com.obmemex.kongjing.WebShuomingActivity;
import com.quamevia.kongjing.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class UserCenterFragmentTest extends AppTestBase {

	private MainActivity centre() {
		MainActivity main = open(MainActivity.class);
		// Clicking the centre tab and idling 100 ms lets the tab build its views, so the
		// findViewById calls on its rows and labels find them.
		main.findViewById(R.id.main_center).performClick();
		idleFor(100);
		return main;
	}

	private static String rowOpens(MainActivity main, int row) {
		main.findViewById(row).performClick();
		// getNextStartedActivity consumes the recorded intent, so one call per click keeps each
		// assertion about its own row; if a click starts nothing, this throws a
		// NullPointerException rather than returning.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsNameAndAvatarAndOpensEachRow() throws Exception {
		String name = newName();
		String id = register(name, "pw123456");
		// A real 7 by 5 PNG is written to a temp file so the server receives decodable image data
		// as the doc part of the request body.
		File png = File.createTempFile("head", ".png");
		png.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user.id", id);
		params.addBodyParameter("user.userName", "小王");
		params.addBodyParameter("doc", png);
		// A one-element array lets the anonymous callback hand back the parsed url; it stays null
		// on failure or on a reply without a url field.
		String[] url = new String[1];
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.21/cleanAir/userupdateUserInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							url[0] = new JSONObject(responseInfo.result).getString("url");
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		// The upload completes before logIn, so the login reply and the tab opened after it
		// already reflect the new name and picture path.
		waitFor(() -> url[0] != null);
		logIn(name, "pw123456");
		MainActivity main = centre();
		assertEquals("小王", ((TextView) main.findViewById(R.id.usercenter_name)).getText().toString());
		ImageView head = main.findViewById(R.id.usercenter_userpicture);
		// The bitmap is looked up in the image loader's memory cache under the server base plus
		// the returned relative path, which proves it came from that exact URI and is not just any
		// drawable, such as a placeholder.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil.findCachedBitmapsForImageUri(
				"http://203.0.113.21/cleanAir" + url[0], ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) head.getDrawable()).getBitmap()));
		// All rows are clicked in turn on the same main activity; each call reads the intent
		// started by its own click.
		assertEquals(CenterDetailActivity.class.getName(), rowOpens(main, R.id.usercenter_layouthead));
		assertEquals(MessageListActivity.class.getName(), rowOpens(main, R.id.usercenter_layoutmessage));
		assertEquals(RepairListActivity.class.getName(), rowOpens(main, R.id.usercenter_layoutrepair));
		assertEquals(WebShuomingActivity.class.getName(), rowOpens(main, R.id.usercenter_layoutshuoming));
		assertEquals(WebQuestionActivity.class.getName(), rowOpens(main, R.id.usercenter_layoutquestion));
		assertEquals(WebAboutusActivity.class.getName(), rowOpens(main, R.id.usercenter_layoutaboutus));
	}

	@Test
	public void theRepairRowOpensTheEngineersListForAnEngineer() throws Exception {
		String name = newName();
		// Here the account is made an engineer on the backend before logging in, which is what
		// makes the repair row start KefuRepairListActivity instead of RepairListActivity.
		backend.makeEngineer(name, "pw123456");
		logIn(name, "pw123456");
		assertEquals(KefuRepairListActivity.class.getName(), rowOpens(centre(), R.id.usercenter_layoutrepair));
	}
}
