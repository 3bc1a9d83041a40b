package com.obmemex.kongjing;

import static com.obmemex.kongjing.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestBase {

	private static Activity settings(Activity detail) {
		detail.findViewById(R.id.title_fourbt).performClick();
		return openNext(detail);
	}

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
		Activity setting = settings(DetailActivityTest.detail(mac, relay.frame(mac), 1, 1, "0"));
		waitFor(() -> "已使用120小时".equals(text(setting, R.id.setting_ut_texttwo)));
		confirm(setting, R.id.setting_layoutfour, null);
		waitForToast("滤芯复位成功");
		assertEquals("01", relay.frame(mac).substring(62, 64));
		waitFor(() -> "已使用0小时".equals(text(setting, R.id.setting_ut_texttwo)));
		confirm(setting, R.id.setting_layoutfive, null);
		waitForToast("重置WIFI成功");
		assertEquals("01", relay.frame(mac).substring(66, 68));
		confirm(setting, R.id.setting_layoutsix, "1234");
		waitForToast("密码错误，请重新输入");
		assertEquals(View.GONE, setting.findViewById(R.id.setting_layoutsixone).getVisibility());
		confirm(setting, R.id.setting_layoutsix, "XFKJ");
		waitForToast("密码正确");
		confirm(setting, R.id.setting_layoutsixone, null);
		waitForToast("氧气标定成功");
		assertEquals("01", relay.frame(mac).substring(64, 66));
		relay.setHours(mac, 5);
		confirm(setting, R.id.setting_layoutsixtwo, "12");
		waitForToast("设置分组成功");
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

	private static JSONObject device(String user) throws Exception {
		return post("usergetSortAndDevice", "user.id", user).getJSONArray("list").getJSONObject(0).getJSONArray("deviceList").getJSONObject(0);
	}
}
