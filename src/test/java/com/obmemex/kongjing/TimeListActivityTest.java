/*
 * Tests the timer list reached from settings. A timer is created with an on time and custom days,
 * switched, edited to add an off time and repeat every day, and deleted. Each change is checked
 * both in the backend's stored timer and in the reloaded list row. The second test checks that
 * saving is refused without a time, without chosen days, or when the app's stored frame belongs to
 * another device.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.obmemex.midea.MideaApp;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TimeListActivityTest extends AppTestBase {

	/**
	 * Set by `timeList`, then used by the tests to look up the stored timers.
	 */
	private String mac;

	/**
	 * Stores the bound mac and the relay's frame in `MideaApp` before opening settings, so the
	 * timer screens act on this device.
	 */
	private ActivityController<TimeListActivity> timeList() throws Exception {
		mac = bind(newGroup(newUser(), "客厅"), "净化器", newMac(), "00", "0");
		MideaApp.getInstance().setMacString(mac);
		MideaApp.getInstance().setMacData(relay.frame(mac));
		SettingActivity setting = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra("mac", mac).putExtra("name", "净化器"));
		setting.findViewById(R.id.setting_layoutone).performClick();
		return Robolectric.buildActivity(TimeListActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
	}

	private static void pickTime(Activity on, int row, int hour, int minute) {
		on.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Short idle period to let the picker's result reach the screen.
		idleFor(20);
	}

	/**
	 * In the repeat dialog, item 1 chooses every day and item 2 opens the custom-days screen.
	 */
	private static void chooseRepeat(Activity on, int item) {
		on.findViewById(R.id.settime_repeat).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idleFor(20);
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/**
	 * `action` must make the list load a new adapter, and the wait checks for a different adapter
	 * with `count` rows. It returns null when `count` is 0.
	 */
	private static View reload(ListView list, Runnable action, int count) {
		Object before = list.getAdapter();
		action.run();
		waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == count);
		return count == 0 ? null : list.getAdapter().getView(0, null, list);
	}

	@Test
	public void setsEditsSwitchesAndDeletesATimer() throws Exception {
		ActivityController<TimeListActivity> list = timeList();
		ListView timers = list.get().findViewById(R.id.timelist_list);
		list.get().findViewById(R.id.timelist_button).performClick();
		SetTimeActivity set = (SetTimeActivity) openNext(list.get());
		pickTime(set, R.id.settime_myopentime, 7, 5);
		// The set screen writes the time with a full-width colon, "07：05". The list row uses
		// "07:05".
		assertEquals("07：05", text(set.getWindow().getDecorView(), R.id.settime_timetextba));
		chooseRepeat(set, 2);
		ZidingyiActivity days = (ZidingyiActivity) openNext(set);
		ListView week = days.findViewById(R.id.zidingyi_list);
		week.performItemClick(week.getAdapter().getView(0, null, week), 0, 0);
		week.performItemClick(week.getAdapter().getView(2, null, week), 2, 2);
		days.findViewById(R.id.zidingyi_button).performClick();
		SetTimeActivity weekly = (SetTimeActivity) openNext(days);
		assertEquals(" 周一 周三", text(weekly.getWindow().getDecorView(), R.id.settime_timetextB));
		weekly.findViewById(R.id.title_fourbt).performClick();
		waitFor(() -> backend.timers(mac).size() == 1);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Map<String, String> timer = backend.timers(mac).get(0);
		// The stored start joins today's date with the picked time, with seconds set to zero.
		assertEquals(today + " 07:05:00", timer.get("Time"));
		// Chosen positions 0 and 2 are stored as the Monday-based day numbers 1 and 3.
		assertEquals("week,1,3,", timer.get("type"));
		assertEquals(mac + "01", timer.get("msg").substring(12, 26));
		waitFor(() -> "定时设置成功".equals(ShadowToast.getTextOfLatestToast()));

		View row = reload(timers, () -> list.pause().resume(), 1);
		assertEquals("开机时间:", text(row, R.id.item_time_textone));
		assertEquals("07:05", text(row, R.id.item_time_texttwo));
		assertEquals(" 周一 周三", text(row, R.id.item_time_textthree));
		View switched = reload(timers, () -> row.findViewById(R.id.item_time_openimage).performClick(), 1);
		// After the switch, the stored status is "1" and the row shows the `seloff` drawable.
		assertEquals("1", backend.timers(mac).get(0).get("status"));
		assertEquals(R.drawable.seloff, shadowOf(switched.findViewById(R.id.item_time_openimage).getBackground()).getCreatedFromResId());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		timers.performItemClick(switched, 0, 0);
		SetTimeActivity edit = (SetTimeActivity) openNext(list.get());
		assertEquals("07:05", text(edit.getWindow().getDecorView(), R.id.settime_timetextba));
		pickTime(edit, R.id.settime_myofftime, 22, 30);
		chooseRepeat(edit, 1);
		edit.findViewById(R.id.title_fourbt).performClick();
		waitFor(() -> "everyDay".equals(backend.timers(mac).get(0).get("type")));
		timer = backend.timers(mac).get(0);
		assertEquals(today + " 22:30:00", timer.get("endTime"));
		assertEquals(mac + "00", timer.get("endMsg").substring(12, 26));

		// Once an off time exists, the row label changes to "运行时段:" and shows the range as
		// "07:05—22:30".
		View edited = reload(timers, () -> list.pause().resume(), 1);
		assertEquals("运行时段:", text(edited, R.id.item_time_textone));
		assertEquals("07:05—22:30", text(edited, R.id.item_time_texttwo));
		// Calls the long-click listener directly; its confirm dialog then deletes the timer.
		timers.getOnItemLongClickListener().onItemLongClick(timers, edited, 0, 0);
		reload(timers, () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(), 0);
		assertTrue(backend.timers(mac).isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesATimerWithoutTimeDaysOrTheDevicesFrame() throws Exception {
		ActivityController<TimeListActivity> list = timeList();
		list.get().findViewById(R.id.timelist_button).performClick();
		SetTimeActivity set = (SetTimeActivity) openNext(list.get());
		set.findViewById(R.id.title_fourbt).performClick();
		// Saving with no time picked is refused with "数据出错".
		assertEquals("数据出错", ShadowToast.getTextOfLatestToast());
		chooseRepeat(set, 2);
		ZidingyiActivity days = (ZidingyiActivity) openNext(set);
		days.findViewById(R.id.zidingyi_button).performClick();
		assertEquals("您还没有选择日期", ShadowToast.getTextOfLatestToast());
		// With no days chosen, the custom-days screen stays open.
		assertFalse(days.isFinishing());
		String other = newMac();
		relay.addDevice(other, "00");
		// Leaves the app's mac unchanged but stores another device's frame, so the frame no longer
		// matches.
		MideaApp.getInstance().setMacData(relay.frame(other));
		list.get().findViewById(R.id.timelist_button).performClick();
		SetTimeActivity unknown = (SetTimeActivity) openNext(list.get());
		pickTime(unknown, R.id.settime_myopentime, 8, 0);
		unknown.findViewById(R.id.title_fourbt).performClick();
		assertEquals("数据出错，无法设置时间", ShadowToast.getTextOfLatestToast());
		// Gives any request that was wrongly sent time to arrive before checking that no timer was
		// stored.
		idleFor(300);
		assertTrue(backend.timers(mac).isEmpty());
	}
}
