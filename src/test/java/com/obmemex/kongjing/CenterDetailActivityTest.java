/*
 * Tests the personal-detail screen reached from the user-centre tab: renaming through a dialog,
 * replacing the picture through pick and crop results, opening the password screen, and logging
 * out. openDetail() switches the main screen to the centre tab, clicks the header row and checks
 * that the detail screen opened. The picker and crop results are fed back by hand through the
 * activity shadow, in the order the screen requests them.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class CenterDetailActivityTest extends AppTestBase {

	private Activity openDetail(MainActivity main) {
		main.findViewById(R.id.main_center).performClick();
		// Idling 100 ms lets the tab build its header row before it is clicked.
		idleFor(100);
		main.findViewById(R.id.usercenter_layouthead).performClick();
		Activity detail = openNext(main);
		assertEquals(CenterDetailActivity.class, detail.getClass());
		return detail;
	}

	@Test
	public void changesTheNameAndUploadsAnAvatar() throws Exception {
		String name = newName();
		register(name, "pw123456");
		logIn(name, "pw123456");
		Activity detail = openDetail(open(MainActivity.class));
		detail.findViewById(R.id.centerdeatail_layoutname).performClick();
		// The cast below relies on the name dialog's content view being the EditText itself.
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("小王");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小王", backend.userName(name));
		assertEquals("小王", ((TextView) detail.findViewById(R.id.centerdetail_nameB)).getText().toString());

		detail.findViewById(R.id.centerdetail_layouttouxiang).performClick();
		// Item 0 of the picture dialog must start a pick for result with request code 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		// Returning a content URI as the picked image makes the screen start the crop step, with
		// request code 3 and an output URI the screen chose.
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the crop output itself at that URI, creating the parent directory first.
		File avatar = new File(output.getPath());
		avatar.getParentFile().mkdirs();
		byte[] bytes = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };
		Files.write(avatar.toPath(), bytes);
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		SharedPreferences sp = detail.getSharedPreferences("ClearAir", 0);
		// The saved url becomes non-empty once the upload reply has been handled.
		waitFor(() -> !"".equals(sp.getString("url", "")));
		// A fresh login returns the server's current picture path, which must equal the saved one;
		// fetching that path must give back exactly the bytes written.
		String url = post("useruserlogin", "name", name, "password", "pw123456", "token", "").getString("url");
		assertEquals(url, sp.getString("url", ""));
		try (InputStream in = new URL("http://203.0.113.10/cleanAir" + url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		// The picture upload must leave the name changed earlier untouched.
		assertEquals("小王", backend.userName(name));
	}

	@Test
	public void changesThePasswordAndLogsOut() throws Exception {
		newUser();
		MainActivity main = open(MainActivity.class);
		Activity detail = openDetail(main);
		detail.findViewById(R.id.centerdetail_layoutchangpwd).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(ForgetPassWordActivity.class, openNext(detail).getClass());

		// openDetail is called again on the same main activity, because the first detail screen
		// finished when the password row was clicked.
		detail = openDetail(main);
		detail.findViewById(R.id.centerdetail_button).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(LandActivity.class, openNext(detail).getClass());
		SharedPreferences sp = detail.getSharedPreferences("ClearAir", 0);
		// Logout must remove all three saved login keys, not just blank them.
		assertFalse(sp.contains("UserName") || sp.contains("UserPWD") || sp.contains("UserID"));
	}
}
