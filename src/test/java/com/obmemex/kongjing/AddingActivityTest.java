package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.util.Set;

import standins.SmartConfigDevice;

public class AddingActivityTest extends AppTestBase {

	private Activity addEquipment() throws Exception {
		newUser();
		Context app = RuntimeEnvironment.getApplication();
		// Connectivity and Wi-Fi info are shadowed before the form opens, because the form is
		// expected to prefill the network name HomeNet from the connection info.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf(wifi).setBSSID("12:34:56:78:9a:bc");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.title_threebt).performClick();
		return openNext(main);
	}

	private Activity next(Activity form, String password) {
		assertEquals("HomeNet", ((EditText) form.findViewById(R.id.addwifi_name)).getText().toString());
		((EditText) form.findViewById(R.id.addwifi_pwd)).setText(password);
		form.findViewById(R.id.Addeq_Button).performClick();
		// The form must finish as soon as the button is clicked, before any device answers, and
		// start the adding screen that openNext returns.
		assertTrue(form.isFinishing());
		return openNext(form);
	}

	private static void start(SmartConfigDevice device) {
		// start() can throw IOException, for example while a previous socket still holds its port,
		// so it is retried through waitFor until one call succeeds.
		waitFor(() -> {
			try {
				device.start();
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	private static boolean unbound(Activity main, String mac) {
		ExpandableListAdapter list = ((ExpandableListView) main.findViewById(R.id.equipment_expandable)).getExpandableListAdapter();
		// Only group 0 is searched. The device counts as unbound only if it is listed there and
		// that group's title is the ungrouped label; an empty adapter or a mac that is not found
		// gives false.
		for (int i = 0; list.getGroupCount() > 0 && i < list.getChildrenCount(0); i++) {
			if (mac.equals(list.getChild(0, i))) {
				return "未分组设备".equals(list.getGroup(0));
			}
		}
		return false;
	}

	@Test
	public void smartConfigHandsTheNetworkToTheDeviceWhichThenShowsUpUnbound() throws Exception {
		String mac = newMac();
		SmartConfigDevice device = new SmartConfigDevice(relay, mac);
		standIns.device.stop();
		start(device);
		try {
			Activity adding = next(addEquipment(), "wifi-pass1");
			waitFor(adding::isFinishing);
			// The progress text must have moved off 0% by the time the screen finished.
			assertNotEquals("0%", ((TextView) adding.findViewById(R.id.adding_jindutext)).getText().toString());
			Activity success = openNext(adding);
			assertTrue(success instanceof AddSucessActivity);
			// The device records the SSID and password it received, so these checks prove the
			// credentials reached it.
			assertEquals("HomeNet", device.ssid);
			assertEquals("wifi-pass1", device.password);
			// Connecting does not bind: the backend still reports the device unbound after the
			// success screen.
			assertFalse(backend.isBound(mac));
			success.findViewById(R.id.addsuccess_next).performClick();
			Activity main = openNext(success);
			waitFor(() -> unbound(main, mac));
		} finally {
			// Cleanup marks the mac offline on the relay and restarts the default device, even
			// when an assertion failed.
			device.stop();
			relay.setOnline(mac, false);
			start(standIns.device);
		}
	}

	@Test
	public void cancelReturnsToTheFormAndNoAnswerEndsInFailure() throws Exception {
		standIns.device.stop();
		try {
			Activity adding = next(addEquipment(), "wifi-pass1");
			// Cancel finishes the adding screen and reopens the form, which must still hold the
			// earlier password.
			adding.findViewById(R.id.adding_button).performClick();
			waitFor(adding::isFinishing);
			Activity form = openNext(adding);
			assertEquals("wifi-pass1", ((EditText) form.findViewById(R.id.addwifi_pwd)).getText().toString());
			Activity again = next(form, "wifi-pass2");
			// With no device answering, 55 seconds of idle time let the second attempt run out,
			// after which the screen finishes into AddFalseActivity.
			idleFor(55000);
			waitFor(again::isFinishing);
			assertTrue(openNext(again) instanceof AddFalseActivity);
		} finally {
			start(standIns.device);
		}
	}

	@Test
	public void leavingTheScreenStopsItsProgressTimer() throws Exception {
		Activity form = addEquipment();
		((EditText) form.findViewById(R.id.addwifi_pwd)).setText("wifi-pass1");
		form.findViewById(R.id.Addeq_Button).performClick();
		// Threads are recorded before the adding screen is built, so the new thread whose name
		// starts with Timer- can be singled out as its timer; java.util.Timer names its threads
		// that way by default.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<AddingActivity> adding = Robolectric.buildActivity(AddingActivity.class, shadowOf(form).getNextStartedActivity()).setup();
		Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		adding.get().findViewById(R.id.adding_button).performClick();
		waitFor(adding.get()::isFinishing);
		// After running the screen down to destroy, the timer thread has two seconds to end.
		adding.pause().stop().destroy();
		timer.join(2000);
		assertFalse(timer.isAlive());
	}
}
