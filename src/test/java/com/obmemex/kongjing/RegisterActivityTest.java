/*
 * Tests registration. The flow goes from the login screen's register link, through an SMS code the
 * backend issues, to `BeforeLandActivity` and then `MainActivity`. The test then checks that the
 * account exists by logging in directly. Other cases cover leaving the screen while the request is
 * pending, the agreement and privacy pages, and forms that must send nothing.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

	/**
	 * Opens the register screen the way a user does, through the link on the login screen.
	 */
	private Activity openRegister() {
		LandActivity land = open(LandActivity.class);
		land.findViewById(R.id.land_register).performClick();
		return openNext(land);
	}

	/**
	 * Each call requests a new SMS code and waits for the success toast before reading the code
	 * back from the backend, so the code typed in is the one just issued.
	 */
	private void fill(Activity register, String name, String pwd, String again) {
		((EditText) register.findViewById(R.id.register_name)).setText(name);
		register.findViewById(R.id.register_code_button).performClick();
		waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) register.findViewById(R.id.register_code)).setText(backend.lastCode(name));
		((EditText) register.findViewById(R.id.register_pwd)).setText(pwd);
		((EditText) register.findViewById(R.id.register_pwdtwo)).setText(again);
	}

	@Test
	public void registersWithAnSmsCodeAndLogsIn() throws Exception {
		String name = newName();
		Activity register = openRegister();
		fill(register, name, "pw123456", "pw123456");
		register.findViewById(R.id.register_button).performClick();
		waitFor(register::isFinishing);
		assertEquals(name, register.getSharedPreferences("ClearAir", 0).getString("UserName", ""));
		// The finished register screen has started `BeforeLandActivity`, which starts
		// `MainActivity` on its own.
		Activity before = openNext(register);
		assertEquals(BeforeLandActivity.class, before.getClass());
		// Peeks rather than takes the started intent, so `openNext` can still consume it.
		waitFor(() -> shadowOf(before).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class, openNext(before).getClass());
		assertEquals("0", post("useruserlogin", "name", name, "password", "pw123456", "token", "").getString("result"));
	}

	@Test
	public void leavingBeforeTheAnswerArrivesDoesNotCrash() throws Exception {
		String name = newName();
		// Builds the screen directly, without the login screen, so the controller can tear it down
		// on demand.
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
		fill(screen.get(), name, "pw123456", "pw123456");
		screen.get().findViewById(R.id.register_button).performClick();
		// Destroys the screen while the request may still be in flight. The idle period lets the
		// answer arrive afterwards, and the test passes only if that causes no crash and the
		// account still exists.
		screen.pause().stop().destroy();
		idleFor(2000);
		assertEquals("0", post("useruserlogin", "name", name, "password", "pw123456", "token", "").getString("result"));
	}

	@Test
	public void theAgreementAndPrivacyLinksOpenTheirPages() throws Exception {
		Activity register = openRegister();
		register.findViewById(R.id.register_textB).performClick();
		Activity xieyi = openNext(register);
		assertEquals(WebXieyiActivity.class, xieyi.getClass());
		WebView page = xieyi.findViewById(R.id.webquestion_view);
		assertEquals("file:///android_asset/XieYihtml.htm", shadowOf(page).getLastLoadedUrl());
		// The WebView shadow only records the URL, so opening the asset proves the page file is
		// really packaged.
		xieyi.getAssets().open("XieYihtml.htm").close();
		register.findViewById(R.id.register_textD).performClick();
		Activity yinsi = openNext(register);
		assertEquals(WebYinsiActivity.class, yinsi.getClass());
		page = yinsi.findViewById(R.id.webquestion_view);
		assertEquals("file:///android_asset/YinSihtml.htm", shadowOf(page).getLastLoadedUrl());
		// Closes the stream, since only the file's presence matters.
		yinsi.getAssets().open("YinSihtml.htm").close();
	}

	@Test
	public void anEmptyFieldOrMismatchedPasswordsSendNothing() throws Exception {
		String name = newName();
		Activity register = openRegister();
		// With an empty confirmation field, the button is disabled.
		fill(register, name, "pw123456", "");
		assertFalse(register.findViewById(R.id.register_button).isEnabled());
		((EditText) register.findViewById(R.id.register_pwdtwo)).setText("pw654321");
		assertTrue(register.findViewById(R.id.register_button).isEnabled());
		register.findViewById(R.id.register_button).performClick();
		idleFor(1000);
		assertFalse(register.isFinishing());
		assertNull(shadowOf(register).getNextStartedActivity());
		assertEquals("1", post("useruserlogin", "name", name, "password", "pw123456", "token", "").getString("result"));
	}
}
