/*
 * Covers the oxygen generator screen. It is reached by tapping a bound device of type "01" on the
 * main screen, and its rename and delete dialogs are checked against the backend. It also runs the
 * shared reader and offline checks from SettingActivityTest with this screen's view ids.
 */
package com.obmemex.kongjing;

import static com.obmemex.kongjing.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OxygeneratorActivityTest extends AppTestBase {

	@Test
	public void tappingAGeneratorOpensItsSettingsWhichRenameAndDeleteIt() throws Exception {
		String user = newUser();
		// Binds a device of type "01" in a new group, which is what the main screen routes to
		// `OxygeneratorActivity`.
		String mac = bind(newGroup(user, "卧室"), "制氧机", newMac(), "01", "0");
		MainActivity main = open(MainActivity.class);
		DetailActivityTest.tapDevice(main, 0, "设备已关机");
		Activity oxy = openNext(main);
		assertTrue(oxy instanceof OxygeneratorActivity);
		// Waiting for the eight-digit group field to read "00000000" shows that the screen has
		// read the device's data before the dialogs are used.
		waitFor(() -> "00000000".equals(text(oxy, R.id.setting_sixzero_texttwo)));
		oxy.findViewById(R.id.oxy_layouttwo).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("客厅制氧机");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "重命名成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the first device of the first group back from the backend to prove the rename was
		// stored, not only shown.
		assertEquals("客厅制氧机", post("usergetSortAndDevice", "user.id", user).getJSONArray("list").getJSONObject(0)
				.getJSONArray("deviceList").getJSONObject(0).getString("devicename"));
		oxy.findViewById(R.id.oxy_layoutthree).performClick();
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除制氧机吗？", shadowOf(delete).getMessage().toString());
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除设备成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(backend.isBound(mac));
	}

	@Test
	public void itsReaderSurvivesDropsAndReturnsAloneAndEndsWithTheScreenAndFailuresCloseTheProgress() throws Exception {
		String mac = newMac();
		relay.addDevice(mac, "01");
		// Runs the reader check first; `failOffline` then gets its own freshly opened screen for
		// the same mac.
		SettingActivityTest.keepsOneReader(relay, OxygeneratorActivity.class, mac, R.id.setting_sixzero_texttwo, "00000000");
		SettingActivityTest.failOffline(open(OxygeneratorActivity.class, new Intent().putExtra("mac", mac)), R.id.oxy_layouttwo, R.id.oxy_layoutthree);
	}
}
