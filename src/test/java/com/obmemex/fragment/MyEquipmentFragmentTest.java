/*
 * End-to-end tests of the equipment list on MainActivity, run against the backend and relay from
 * AppTestBase. They cover groups and devices appearing with live status text and dot, switching,
 * renaming and deleting groups, renaming, deleting and moving devices, and counting the fragment's
 * background threads. Static helpers find rows in the ExpandableListView by text, find shown
 * AlertDialogs by title or message, and drive the long-press menu, edit dialogs and confirm
 * dialogs.
 */
package com.obmemex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.obmemex.kongjing.MainActivity;
import com.quamevia.kongjing.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

public class MyEquipmentFragmentTest extends AppTestBase {

	/**
	 * Returns the visible row whose group text or first child text matches. Otherwise it returns
	 * null after expanding and scrolling to a matching group or child, so callers poll it through
	 * waitFor until layout shows the row. An IndexOutOfBoundsException from the adapter ends the
	 * search with null, and the next poll tries again.
	 */
	public static View row(ExpandableListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int id : new int[] { R.id.item_group_text, R.id.item_child_textone }) {
				TextView t = list.getChildAt(i).findViewById(id);
				if (t != null && text.contentEquals(t.getText())) {
					return list.getChildAt(i);
				}
			}
		}
		ExpandableListAdapter a = list.getExpandableListAdapter();
		try {
			for (int g = 0; g < a.getGroupCount(); g++) {
				if (text.equals(a.getGroup(g))) {
					list.setSelection(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)));
				}
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					if (text.equals(a.getChild(g, c))) {
						list.expandGroup(g);
						list.setSelection(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)));
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
		}
		return null;
	}

	private static String status(ExpandableListView list, String device) {
		View v = row(list, device);
		// Gives null while the device row is not visible; otherwise it reads the child's second
		// text view.
		return v == null ? null : ((TextView) v.findViewById(R.id.item_child_texttwo)).getText().toString();
	}

	private static boolean drawn(View v, int drawable) {
		// Compares the resource id the row's background drawable was created from, such as
		// circlered or circlegray.
		return shadowOf(v.getBackground()).getCreatedFromResId() == drawable;
	}

	private static void shows(ExpandableListView list, String device, String status, int dot) {
		waitFor(() -> status.equals(status(list, device)) && drawn(row(list, device).findViewById(R.id.item_child_open), dot));
	}

	public static AlertDialog dialog(String text) {
		// The one-element array lets the lambda store its match; when several dialogs match, the
		// last one found wins.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
						|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static void menu(ExpandableListView list, String item, int choice) {
		waitFor(() -> row(list, item) != null);
		View v = row(list, item);
		// Calls the list's long-click listener directly with the row's flat position, as a long
		// press would, then picks the menu entry at index choice.
		list.getOnItemLongClickListener().onItemLongClick(list, v, list.getPositionForView(v), 0);
		shadowOf(dialog("请选择操作")).clickOnItem(choice);
	}

	private static void edit(String title, String text) {
		// The dialog's custom view is cast to EditText, and the positive button submits the text.
		AlertDialog d = dialog(title);
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void confirm(String message) {
		dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static ExpandableListView list(Activity main) {
		return main.findViewById(R.id.equipment_expandable);
	}

	@Test
	public void showsGroupsDevicesAndLiveStatus() throws Exception {
		int group = newGroup(newUser(), "客厅");
		bind(group, "卧室净化器", newMac(), "00", "0");
		// bind returns the MAC, so this device is taken offline right after it is bound.
		relay.setOnline(bind(group, "书房净化器", newMac(), "00", "0"), false);
		String unbound = newMac();
		// This device is known to the relay but bound to no group, so it is expected under the
		// unbound group, listed by its MAC.
		relay.addDevice(unbound, "00");
		ExpandableListView list = list(open(MainActivity.class));
		shows(list, "卧室净化器", "设备已关机", R.drawable.circlered);
		try {
			shows(list, unbound, "设备已关机", R.drawable.circlered);
			waitFor(() -> row(list, "未分组设备") != null);
		} finally {
			// Taking the unbound device offline in finally means it does not stay online after
			// this test, even if a wait fails.
			relay.setOnline(unbound, false);
		}
		shows(list, "书房净化器", "设备已离线", R.drawable.circlegray);
	}

	@Test
	public void aUserWithoutGroupsSeesOnlyTheUnboundGroup() throws Exception {
		newUser();
		MainActivity main = open(MainActivity.class);
		// Once loading ends, the empty-state layout is hidden and the list shows only the group
		// for unbound devices.
		waitFor(() -> main.findViewById(R.id.equipment_nulllayout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.equipment_layout).getVisibility());
		assertEquals(1, list(main).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void withNoDeviceAtAllTheStatusLoopStillSleeps() throws Exception {
		// Asks the relay over its socket for the comma-separated list of online MACs and takes
		// each one offline; the reply is read with a single read.
		try (Socket s = new Socket("203.0.113.10", 9600)) {
			s.getOutputStream().write("phone getIpGroup".getBytes());
			byte[] answer = new byte[4096];
			for (String mac : new String(answer, 0, s.getInputStream().read(answer)).trim().split(",")) {
				relay.setOnline(mac, false);
			}
		}
		newUser();
		open(MainActivity.class);
		Set<Thread> slept = new HashSet<>();
		// Collects distinct threads of the fragment's inner classes seen in TIMED_WAITING, and
		// passes once two such threads have been seen sleeping with no device online.
		waitFor(() -> {
			for (Thread t : threadsOf(MyEquipmentFragment.class)) {
				if (t.getState() == Thread.State.TIMED_WAITING) {
					slept.add(t);
				}
			}
			return slept.size() == 2;
		});
	}

	@Test
	public void switchesRenamesAndDeletesAGroup() throws Exception {
		String userId = newUser();
		String mac = bind(newGroup(userId, "客厅"), "客厅净化器", newMac(), "00", "0");
		newGroup(userId, "卧室");
		ExpandableListView list = list(open(MainActivity.class));
		waitFor(() -> "设备已关机".equals(status(list, "客厅净化器")));
		// Tapping the group's switch area asks for confirmation before the command is sent.
		row(list, "客厅").findViewById(R.id.item_group_inrl).performClick();
		confirm("确定执行一键开关指令吗？");
		// Characters 68 to 70 are where AirTest.frame places the mode byte; mode 01 shows the
		// switch-on command reached the device.
		waitFor(() -> "01".equals(relay.frame(mac).substring(68, 70)));
		waitFor(() -> "智能 ".equals(status(list, "客厅净化器")) && drawn(row(list, "客厅").findViewById(R.id.item_group_switch), R.drawable.on));
		// Per the dialogs that follow, menu entry 0 on a group renames it and entry 1 deletes it.
		menu(list, "卧室", 0);
		edit("请输入分组新名称", "主卧");
		waitFor(() -> row(list, "主卧") != null);
		menu(list, "主卧", 1);
		confirm("确定删除主卧吗？");
		// Two groups remain: the one the test kept and the group for unbound devices.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		JSONArray groups = post("usergetSortList", "user.id", userId).getJSONArray("list");
		assertEquals(1, groups.length());
		assertEquals("客厅", groups.getJSONObject(0).getString("sortName"));
	}

	@Test
	public void renamesDeletesAndMovesADevice() throws Exception {
		String userId = newUser();
		int living = newGroup(userId, "客厅");
		int bedroom = newGroup(userId, "卧室");
		String first = bind(living, "净化器一", newMac(), "00", "0");
		String second = bind(living, "净化器二", newMac(), "00", "0");
		MainActivity main = open(MainActivity.class);
		ExpandableListView list = list(main);
		// On a device, entry 1 renames it, entry 2 deletes it, and entry 0 opens the group-picking
		// screen, as the following steps show.
		menu(list, "净化器一", 1);
		edit("请输入设备新名称", "客厅净化器");
		waitFor(() -> row(list, "客厅净化器") != null);
		menu(list, "净化器二", 2);
		confirm("确定删除净化器二吗？");
		waitFor(() -> !backend.isBound(second) && row(list, "净化器二") == null);
		// Takes the deleted device offline so it does not show up again as an unbound device.
		relay.setOnline(second, false);
		menu(list, "客厅净化器", 0);
		Activity pick = openNext(main);
		ListView groups = pick.findViewById(R.id.addgroup_list);
		waitFor(() -> groups.getChildCount() == 2);
		// Picking the second entry moves the device into the bedroom group, after which the picker
		// starts MainActivity.
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
		assertEquals("[" + first + "]", backend.groupMacs(bedroom).toString());
		// Entry 1 of the returned list is the bedroom group, and the moved device keeps the name
		// it was given before the move.
		assertEquals("客厅净化器", post("usergetSortAndDevice", "user.id", userId).getJSONArray("list").getJSONObject(1)
				.getJSONArray("deviceList").getJSONObject(0).getString("devicename"));
	}

	@Test
	public void aRefreshStartsNoSecondStatusLoop() throws Exception {
		bind(newGroup(newUser(), "客厅"), "净化器", newMac(), "00", "0");
		ExpandableListView list = list(open(MainActivity.class));
		waitFor(() -> "设备已关机".equals(status(list, "净化器")));
		menu(list, "净化器", 1);
		edit("请输入设备新名称", "客厅净化器");
		waitFor(() -> "设备已关机".equals(status(list, "客厅净化器")));
		// After a rename refreshes the list, there are still exactly two fragment threads, so the
		// refresh started no new loop.
		assertEquals(2, threadsOf(MyEquipmentFragment.class).size());
	}

	@Test
	public void movesADeviceIntoANewGroup() throws Exception {
		String userId = newUser();
		String mac = bind(newGroup(userId, "客厅"), "净化器", newMac(), "00", "0");
		MainActivity main = open(MainActivity.class);
		menu(list(main), "净化器", 0);
		Activity pick = openNext(main);
		// The add-group row becomes visible only once the picker has loaded, and tapping it opens
		// the naming screen.
		waitFor(() -> pick.findViewById(R.id.addgroup_RL).getVisibility() == View.VISIBLE);
		pick.findViewById(R.id.addgroup_RL).performClick();
		Activity naming = openNext(pick);
		((EditText) naming.findViewById(R.id.namegroup_name)).setText("书房");
		naming.findViewById(R.id.namegroup_button).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(naming).getNextStartedActivity().getComponent().getClassName());
		JSONArray groups = post("usergetSortAndDevice", "user.id", userId).getJSONArray("list");
		assertEquals("书房", groups.getJSONObject(1).getString("sortName"));
		assertEquals(mac, groups.getJSONObject(1).getJSONArray("deviceList").getJSONObject(0).getString("mac"));
	}
}
