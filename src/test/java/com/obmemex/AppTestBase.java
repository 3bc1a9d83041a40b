/*
 * Base class for Robolectric app tests. Before each test it starts a fresh StandIns and records
 * the live threads. After each test it tears down every screen opened through open and stops new
 * threads still running code under the matched package prefixes. Helpers drain the main looper
 * while polling, open screens and follow the intents they start, make random user names and MAC
 * strings, and call the backend's HTTP endpoints to register users, log in, create groups and bind
 * devices. Tests set up data over HTTP, open a screen, then waitFor the UI to show it.
 */
package com.obmemex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import standins.Backend;
import standins.Relay;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The list is static so the static open helpers can register screens; leaveScreens clears it
	 * after every test.
	 */
	private static final List<ActivityController<?>> Screens = new ArrayList<>();
	private Set<Thread> threadsBefore;
	protected StandIns standIns;
	protected Backend backend;
	protected Relay relay;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start();
		backend = standIns.backend;
		relay = standIns.relay;
		// Records the threads alive before the test, so appThread ignores any thread the test did
		// not start.
		threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
	}

	// Leaves every screen the test opened, as a user would, and waits for the socket loops and
	// requests it started to end, so that none of their messages reaches a later test.
	@After
	public void leaveScreens() throws InterruptedException {
		for (ActivityController<?> screen : Screens) {
			screen.pause().stop().destroy();
		}
		Screens.clear();
		// All leftover threads share one 10-second budget. Each join waits only for the time left,
		// and at least 1 ms, because join(0) would wait forever.
		long end = System.currentTimeMillis() + 10000;
		for (Thread running = appThread(); running != null && System.currentTimeMillis() < end; running = appThread()) {
			running.interrupt();
			running.join(Math.max(1, end - System.currentTimeMillis()));
		}
	}

	/**
	 * Returns a thread started during the test whose current stack has a frame in one of the
	 * listed package prefixes, or null if there is none. A thread that has left such code no
	 * longer counts.
	 */
	private Thread appThread() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (threadsBefore.contains(thread.getKey())) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("com.obmemex.") || frame.getClassName().startsWith("com.lidroid.")) {
					return thread.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * The second-to-last frame sits just above the thread's root frame, so this matches threads
	 * whose run code belongs to an inner or anonymous class of type, such as a Runnable named with
	 * a $ suffix.
	 */
	protected static List<Thread> threadsOf(Class<?> type) {
		List<Thread> threads = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			if (stack.length > 1 && stack[stack.length - 2].getClassName().startsWith(type.getName() + "$")) {
				threads.add(thread.getKey());
			}
		}
		return threads;
	}

	/**
	 * The condition is checked on the test thread about every 20 ms while the main looper is
	 * drained; the test fails once 20 seconds pass.
	 */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idleFor(20);
		}
	}

	/**
	 * The main looper is drained at least once even for 0 ms, with 10 ms sleeps between rounds so
	 * background threads can post their results; an interrupt during a sleep restores the thread's
	 * interrupt flag.
	 */
	protected static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume; registering the screen makes
		// leaveScreens tear it down.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		Screens.add(screen);
		return screen.get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static Activity openNext(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail("no screen started from " + from.getClass().getSimpleName());
		}
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static String newName() {
		// Returns 139 followed by eight digits from 10000000 to 99999999, giving an 11-digit name
		// that is fresh for each test.
		return "139" + (10000000 + ThreadLocalRandom.current().nextInt(90000000));
	}

	protected static String newMac() {
		// Formats a random 48-bit value as 12 zero-padded hex digits.
		return String.format("%012x", ThreadLocalRandom.current().nextLong(1L << 48));
	}

	/**
	 * nameValues alternates names and values, so an odd count throws
	 * ArrayIndexOutOfBoundsException. Only the values are URL-encoded, and the response body must
	 * be a JSON object.
	 */
	protected static JSONObject post(String path, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10/cleanAir/" + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	protected String register(String name, String password) throws Exception {
		post("usersendCode", "user.name", name);
		// The verification code is read from the backend after sendCode has run, so these calls
		// must stay in this order.
		post("userregist", "user.name", name, "user.passWord", password, "code", backend.lastCode(name));
		return post("useruserlogin", "name", name, "password", password, "token", "").getString("userId");
	}

	protected String logIn(String name, String password) throws Exception {
		JSONObject login = post("useruserlogin", "name", name, "password", password, "token", "");
		// Stores the login fields under the preference keys written here, and commit writes them
		// synchronously before any screen is opened.
		RuntimeEnvironment.getApplication().getSharedPreferences("ClearAir", Context.MODE_PRIVATE).edit()
				.putString("UserName", name).putString("UserPWD", password)
				.putString("UserID", login.getString("userId")).putString("UsertheName", login.getString("userName"))
				.putString("url", login.getString("url")).putString("UserType", login.getString("type")).commit();
		return login.getString("userId");
	}

	protected String newUser() throws Exception {
		String name = newName();
		register(name, "pw123456");
		return logIn(name, "pw123456");
	}

	protected int newGroup(String userId, String groupName) throws Exception {
		return post("usercreateNewSort", "sort.user.id", userId, "sort.name", groupName).getInt("id");
	}

	/**
	 * The relay learns about the device before the backend binds it to the group; the MAC is
	 * returned so calls can be chained.
	 */
	protected String bind(int groupId, String deviceName, String mac, String kind, String isControl) throws Exception {
		relay.addDevice(mac, kind);
		post("useraddDeviceToSort", "device.sort.id", String.valueOf(groupId), "device.name", deviceName,
				"device.mac", mac, "device.isControl", isControl);
		return mac;
	}
}
