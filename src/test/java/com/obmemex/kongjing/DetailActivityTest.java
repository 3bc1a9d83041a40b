/*
 * Tests the device detail screen: the readings and outdoor air shown on its pager pages, the
 * commands sent to the device through the relay, how many worker threads it keeps, and the refusal
 * when a user lacks control rights. Several helpers are static so that other tests can reuse them.
 * text() reads a TextView, and tapDevice() opens a device from the equipment list once its status
 * shows. shown() looks for a visible alert with a given message, and detail() opens the screen
 * directly after setting the app-wide mac and frame. page() and assertReading() locate and check
 * one pager page.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.obmemex.fragment.DetailFragment;
import com.obmemex.midea.MideaApp;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DetailActivityTest extends AppTestBase {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void tapDevice(Activity main, int child, String status) {
		ExpandableListView list = main.findViewById(R.id.equipment_expandable);
		// Group 1, not group 0, holds the bound devices, so the test waits until the adapter has
		// more than one group before expanding it.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 1);
		list.expandGroup(1);
		// The click waits until the child row shows the expected status, so the device is opened
		// only after the list has its current state.
		waitFor(() -> status.equals(((TextView) list.getExpandableListAdapter().getChildView(1, child, false, null, list)
				.findViewById(R.id.item_child_texttwo)).getText().toString()));
		// performItemClick takes a flat position, which depends on which groups are expanded, so
		// it is computed after expandGroup from the packed child position.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, child)), child);
	}

	static boolean shown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing message into "null", so an alert without a message
			// never matches a real text.
			if (dialog.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return true;
			}
		}
		return false;
	}

	private static View page(Activity detail, int position, int labelId, String label) {
		ViewPager pager = detail.findViewById(R.id.detail_myviewpager);
		pager.setCurrentItem(position);
		View[] page = new View[1];
		// The pager can hold several pages as children, so after switching, the page is found by
		// its label text rather than by child index; the array carries the match out of the
		// lambda.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				TextView name = pager.getChildAt(i).findViewById(labelId);
				if (name != null && name.getText().toString().equals(label)) {
					page[0] = pager.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return page[0];
	}

	private static void assertReading(View page, String value, String level, int colour) {
		TextView shown = page.findViewById(R.id.viewpager_datatextB);
		assertEquals(value, shown.getText().toString());
		assertEquals(level, ((TextView) page.findViewById(R.id.viewpager_datatextC)).getText().toString());
		// The value's text colour is checked as well as its level word.
		assertEquals(colour, shown.getCurrentTextColor());
	}

	@Test
	public void tappingADeviceShowsItsReadingsAndOutdoorAir() throws Exception {
		String mac = newMac();
		bind(newGroup(newUser(), "客厅"), "卧室净化器", mac, "00", "0");
		// The backend stores an address and an outdoor PM value for this mac, which the screen
		// must show once its own request returns.
		backend.setAddressAndPm(mac, "北京市朝阳区", "88");
		MainActivity main = open(MainActivity.class);
		tapDevice(main, 0, "设备已关机");
		Activity detail = openNext(main);
		assertEquals("卧室净化器", text(detail, R.id.title_text));
		waitFor(() -> "88".equals(text(detail, R.id.detail_texttopbuttom)));
		assertEquals("北京市朝阳区", text(detail, R.id.detail_textleft));
		assertEquals("设备已关机", text(detail, R.id.detail_funtion_toptext));
		// Each reading is checked on its own page, with its value, its level word and the value's
		// colour.
		assertReading(page(detail, 1, R.id.viewpager_datatextA, "甲醛"), "0.050", "良", 0xFF5678AC);
		assertReading(page(detail, 2, R.id.viewpager_datatextA, "氧气"), "20.90", "清新", 0xFF5678AC);
		// The temperature page uses other view ids, so it is found by its own label showing 25℃.
		View temperature = page(detail, 3, R.id.viewpager_datatextAbb, "25℃");
		assertEquals("45%", ((TextView) temperature.findViewById(R.id.viewpager_datatextBbb)).getText().toString());
		temperature.findViewById(R.id.viewpager_roundProgressBarbb).performClick();
		Activity both = openNext(detail);
		assertTrue(both instanceof AirDetailActivityB);
		assertEquals("25", text(both, R.id.airdetailb_textReone));
		assertEquals("45", text(both, R.id.airdetailb_textReone2));
		View pm = page(detail, 0, R.id.viewpager_datatextA, "PM2.5");
		assertReading(pm, "35", "洁净", 0xFF17A8B8);
		pm.findViewById(R.id.viewpager_roundProgressBar).performClick();
		Activity air = openNext(detail);
		assertTrue(air instanceof AirDetailActivity);
		assertEquals("PM2.5", text(air, R.id.title_text));
		assertEquals("35", text(air, R.id.airdetail_textReone));
		assertEquals("洁净", text(air, R.id.airdetail_textRethree));
	}

	@Test
	public void powerSpeedAndModesAreSentToTheDevice() throws Exception {
		String mac = newMac();
		relay.addDevice(mac, "00");
		Activity detail = detail(mac, relay.frame(mac), 1, 1, "0");
		tap(detail, R.id.detail_function_power);
		waitFor(() -> "智能 ".equals(text(detail, R.id.detail_funtion_toptext)));
		// After each command, the four characters at offsets 68 to 71 of the relay's current frame
		// for this mac are compared, read fresh through relay.frame each time.
		assertEquals("0100", relay.frame(mac).substring(68, 72));
		tap(detail, R.id.detail_function_speed);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_function_moreoption).getVisibility());
		tap(detail, R.id.detail_function_optionC);
		assertEquals(View.GONE, detail.findViewById(R.id.detail_function_moreoption).getVisibility());
		waitFor(() -> "中风档".equals(text(detail, R.id.detail_funtion_toptext)));
		assertEquals("0303", relay.frame(mac).substring(68, 72));
		tap(detail, R.id.detail_function_recyle);
		// The mode taps are checked on the first two of those characters only, using startsWith at
		// offset 68.
		waitFor(() -> relay.frame(mac).startsWith("01", 68));
		tap(detail, R.id.detail_function_moreo2);
		waitFor(() -> relay.frame(mac).startsWith("02", 68));
		waitFor(() -> text(detail, R.id.detail_funtion_toptext).startsWith("富氧"));
		tap(detail, R.id.detail_function_power);
		waitFor(() -> "设备已关机".equals(text(detail, R.id.detail_funtion_toptext)));
		assertEquals("0000", relay.frame(mac).substring(68, 72));
	}

	@Test
	public void oneReaderAndOnePollLoopRunAlsoAfterTheRelayDropsTheLine() throws Exception {
		String mac = newMac();
		relay.addDevice(mac, "00");
		detail(mac, relay.frame(mac), 1, 1, "0");
		// After 4 seconds the screen has two threads attributed to DetailFragment; after the relay
		// drops the line and another 4 seconds, there must still be exactly two, not a second set.
		idleFor(4000);
		assertEquals(2, threadsOf(DetailFragment.class).size());
		relay.drop();
		idleFor(4000);
		assertEquals(2, threadsOf(DetailFragment.class).size());
	}

	static Activity detail(String mac, String frame, int groupId, int eqId, String isControl) {
		// MideaApp's mac and frame are set before the activity opens, so the screen starts from
		// this frame; the extras carry name, group id, device id and the isControl flag.
		MideaApp.getInstance().setMacString(mac);
		MideaApp.getInstance().setMacData(frame);
		return open(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("Mac", mac)
				.putExtra("Name", "净化器").putExtra("GroupID", groupId).putExtra("EqID", eqId).putExtra("isControl", isControl));
	}

	private static void tap(Activity detail, int id) {
		View button = detail.findViewById(id);
		// The test waits for the button to be enabled, since clicking a disabled view does
		// nothing.
		waitFor(button::isEnabled);
		button.performClick();
	}

	@Test
	public void withoutControlRightAGeneratorIsRefusedAndAPurifierIgnoresItsButtons() throws Exception {
		int group = newGroup(newUser(), "客厅");
		String purifier = bind(group, "净化器", newMac(), "00", "1");
		// Both devices are bound with the same isControl value. Child 1 must get the permission
		// alert and start nothing, while child 0 opens but its power tap must leave the frame at
		// 0000.
		bind(group, "制氧机", newMac(), "01", "1");
		MainActivity main = open(MainActivity.class);
		tapDevice(main, 1, "设备已关机");
		waitFor(() -> shown("未分配操作权限"));
		assertNull(shadowOf(main).getNextStartedActivity());
		tapDevice(main, 0, "设备已关机");
		Activity detail = openNext(main);
		tap(detail, R.id.detail_function_power);
		idleFor(2000);
		assertEquals("0000", relay.frame(purifier).substring(68, 72));
	}
}
