package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class BeforeLandActivityTest extends AppTestBase {

	@Test
	public void logsInWithTheSavedLoginAndOpensTheMainScreen() throws Exception {
		String name = newName();
		register(name, "pw123456");
		String userId = logIn(name, "pw123456");
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("ClearAir", 0);
		sp.edit().remove("UserID").putString("url", "/old.jpg").commit();
		BeforeLandActivity before = open(BeforeLandActivity.class);
		waitFor(() -> shadowOf(before).peekNextStartedActivity() != null);
		assertEquals(userId, sp.getString("UserID", ""));
		assertEquals("1", sp.getString("urlchange", ""));
		assertEquals(MainActivity.class, openNext(before).getClass());
	}

	@Test
	public void withoutASavedLoginOpensTheLoginScreen() throws Exception {
		String name = newName();
		register(name, "pw123456");
		BeforeLandActivity before = open(BeforeLandActivity.class);
		assertTrue(before.isFinishing());
		Activity land = openNext(before);
		assertEquals(LandActivity.class, land.getClass());
		((EditText) land.findViewById(R.id.land_name)).setText(name);
		((EditText) land.findViewById(R.id.land_pwd)).setText("pw123456");
		offline(() -> {
			land.findViewById(R.id.land_button).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		});
		assertEquals("网络超时，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(land.isFinishing());
		assertNull(shadowOf(land).getNextStartedActivity());
	}

	@Test
	public void aNetworkFailureOfTheSavedLoginStillOpensTheMainScreen() throws Exception {
		String name = newName();
		register(name, "pw123456");
		logIn(name, "pw123456");
		offline(() -> {
			BeforeLandActivity before = open(BeforeLandActivity.class);
			waitFor(before::isFinishing);
			assertEquals("网络超时，请检查网络", ShadowToast.getTextOfLatestToast());
			assertEquals(MainActivity.class.getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());
		});
	}

	static void offline(Runnable run) throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			run.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
