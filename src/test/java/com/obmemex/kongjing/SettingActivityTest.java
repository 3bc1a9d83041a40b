/*
 * Tests the device settings screen against the relay, which holds each device's status frame, and
 * against the backend. Device commands are checked by reading fixed character ranges of the frame,
 * while rename, timers and delete go through the backend. The static helpers `keepsOneReader` and
 * `failOffline` are also used by the oxygen generator tests.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Relay;

public class SettingActivityTest extends AppTestBase {

	/**
	 * Settings open from the detail screen's title button.
	 */
	private static Activity settings(Activity detail) {
		detail.findViewById(R.id.title_fourbt).performClick();
		return openNext(detail);
	}

	/**
	 * Presses a settings row, types `input` into the dialog's EditText unless it is null, then
	 * confirms.
	 */
	private static void confirm(Activity setting, int row, String input) {
		setting.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (input != null) {
			((EditText) shadowOf(dialog).getView()).setText(input);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetsEngineerModeCalibrationAndGroupNumberReachTheDevice() throws Exception {
		String mac = newMac();
		relay.addDevice(mac, "00");
		// The relay device starts with 120 hours of use, which the screen must show before any
		// command is sent.
		Activity setting = settings(DetailActivityTest.detail(mac, relay.frame(mac), 1, 1, "0"));
		waitFor(() -> "已使用120小时".equals(text(setting, R.id.setting_ut_texttwo)));
		confirm(setting, R.id.setting_layoutfour, null);
		waitForToast("滤芯复位成功");
		// A filter reset sets frame characters 62–64 to "01", and the hour count then drops to 0.
		assertEquals("01", relay.frame(mac).substring(62, 64));
		waitFor(() -> "已使用0小时".equals(text(setting, R.id.setting_ut_texttwo)));
		confirm(setting, R.id.setting_layoutfive, null);
		waitForToast("重置WIFI成功");
		// A WiFi reset sets characters 66–68.
		assertEquals("01", relay.frame(mac).substring(66, 68));
		confirm(setting, R.id.setting_layoutsix, "1234");
		waitForToast("密码错误，请重新输入");
		// A wrong password keeps the hidden engineer rows hidden.
		assertEquals(View.GONE, setting.findViewById(R.id.setting_layoutsixone).getVisibility());
		confirm(setting, R.id.setting_layoutsix, "XFKJ");
		waitForToast("密码正确");
		confirm(setting, R.id.setting_layoutsixone, null);
		waitForToast("氧气标定成功");
		// Calibration sets characters 64–66.
		assertEquals("01", relay.frame(mac).substring(64, 66));
		// Sets the device's hours to 5 so the group command can be seen carrying the current
		// hours.
		relay.setHours(mac, 5);
		confirm(setting, R.id.setting_layoutsixtwo, "12");
		waitForToast("设置分组成功");
		// Setting group 12 writes "00000012" at characters 4–12. The same frame clears the three
		// command flags at 62–68 and keeps the hours as "0005" at 52–56.
		assertEquals("00000012", relay.frame(mac).substring(4, 12));
		assertEquals("000000", relay.frame(mac).substring(62, 68));
		assertEquals("0005", relay.frame(mac).substring(52, 56));
		assertEquals("00000012", text(setting, R.id.setting_sixzero_texttwo));
	}

	@Test
	public void renameTimersAndDeleteWorkWithoutTheDeviceButItsCommandsWait() throws Exception {
		String user = newUser();
		int group = newGroup(user, "客厅");
		String mac = bind(group, "净化器", newMac(), "00", "0");
		// With the device offline, the reset command is refused with a wait message, but the
		// backend-only actions still succeed.
		relay.setOnline(mac, false);
		Activity setting = settings(DetailActivityTest.detail(mac, null, group, device(user).getInt("deviceId"), "0"));
		confirm(setting, R.id.setting_layoutfour, null);
		waitForToast("暂时无法发送指令，请稍等");
		confirm(setting, R.id.setting_layouttwo, "书房净化器");
		waitForToast("重命名成功");
		assertEquals("书房净化器", device(user).getString("devicename"));
		setting.findViewById(R.id.setting_layoutone).performClick();
		Intent timers = shadowOf(setting).getNextStartedActivity();
		assertEquals(TimeListActivity.class.getName(), timers.getComponent().getClassName());
		assertEquals(mac, timers.getStringExtra("mac"));
		confirm(setting, R.id.setting_layoutthree, null);
		waitForToast("删除设备成功");
		assertFalse(backend.isBound(mac));
	}

	@Test
	public void itsReaderSurvivesDropsAndReturnsAloneAndEndsWithTheScreen() throws Exception {
		String mac = newMac();
		relay.addDevice(mac, "00");
		keepsOneReader(relay, SettingActivity.class, mac, R.id.setting_ut_texttwo, "已使用120小时");
	}

	@Test
	public void renameAndDeleteFailingOnTheNetworkCloseTheirProgress() throws Exception {
		failOffline(open(SettingActivity.class, new Intent().putExtra("mac", newMac())), R.id.setting_layouttwo, R.id.setting_layoutthree);
	}

	/**
	 * Runs rename and then delete with the network down. Each must end in its failure toast with
	 * the progress dialog closed.
	 */
	static void failOffline(Activity screen, int rename, int delete) throws Exception {
		BeforeLandActivityTest.offline(() -> {
			confirm(screen, rename, "新名称");
			waitForToast("重命名失败");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			confirm(screen, delete, null);
			waitForToast("删除设备失败");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}

	// The relay drops the connection, the user turns away and back, the relay refuses for a while, the screen closes.
	static void keepsOneReader(Relay relay, Class<? extends Activity> type, String mac, int view, String shown) {
		// A thread-safe list, because the handler below is called on the threads where exceptions
		// escape.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Collects uncaught exceptions instead of letting them end the run; they are asserted
		// empty at the end.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type,
				new Intent(RuntimeEnvironment.getApplication(), type).putExtra("mac", mac)).setup();
		try {
			waitFor(() -> shown.equals(text(screen.get(), view)));
			relay.drop();
			idleFor(1500);
			screen.pause().resume();
			idleFor(300);
			// After a drop and a pause/resume, exactly one reader thread may exist for this screen
			// type.
			assertEquals(1, threadsOf(type).size());
			relay.refuse(true);
			relay.drop();
			idleFor(500);
			screen.pause().resume();
			int tries = relay.accepted();
			idleFor(2000);
			// While the relay refuses, fewer than 10 new connections in 2000 ms bounds how fast
			// the reader retries.
			assertTrue(relay.accepted() - tries < 10);
			relay.refuse(false);
			((TextView) screen.get().findViewById(view)).setText("");
			waitFor(() -> shown.equals(text(screen.get(), view)));
		} finally {
			// Resets the relay and the handler even when an assertion fails, so later tests start
			// clean.
			relay.refuse(false);
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// Records the open connection count before destroying the screen. Destroying it must end
		// its threads and close at least one connection.
		int open = relay.connections();
		screen.pause().stop().destroy();
		waitFor(() -> threadsOf(type).isEmpty() && relay.connections() < open);
		assertEquals(List.of(), crashes);
	}

	/**
	 * Returns the first device of the user's first group, as the backend lists them.
	 */
	private static JSONObject device(String user) throws Exception {
		return post("usergetSortAndDevice", "user.id", user).getJSONArray("list").getJSONObject(0).getJSONArray("deviceList").getJSONObject(0);
	}
}
