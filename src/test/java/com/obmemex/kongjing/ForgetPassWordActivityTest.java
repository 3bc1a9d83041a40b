/*
 * Tests resetting a password with an SMS code. fill() opens the reset screen from the login
 * screen, requests a code, reads the code the backend issued for that name, and types the new
 * password twice. The tests then submit and check the saved login together with the server's
 * answer to logins using the old and the new password. One test destroys the screen while its
 * requests are still in flight, to check that nothing crashes.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ForgetPassWordActivityTest extends AppTestBase {

	private Activity fill(String name, String pwd, String again) {
		LandActivity land = open(LandActivity.class);
		land.findViewById(R.id.land_forget).performClick();
		Activity forget = openNext(land);
		assertEquals(ForgetPassWordActivity.class, forget.getClass());
		// openNext consumed the one intent the forget link started; nothing else may be left
		// queued on the login screen.
		assertNull(shadowOf(land).getNextStartedActivity());
		((EditText) forget.findViewById(R.id.forgetpwd_name)).setText(name);
		forget.findViewById(R.id.forgetpwd_code_button).performClick();
		// The code is read only after the send-success toast, because lastCode returns what the
		// backend issued for this request.
		waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forget.findViewById(R.id.forgetpwd_code)).setText(backend.lastCode(name));
		((EditText) forget.findViewById(R.id.forgetpwd_pwd)).setText(pwd);
		((EditText) forget.findViewById(R.id.forgetpwd_pwdtwo)).setText(again);
		return forget;
	}

	@Test
	public void resetsThePasswordWithAnSmsCode() throws Exception {
		String name = newName();
		register(name, "old123");
		Activity forget = fill(name, "new123", "new123");
		forget.findViewById(R.id.forgetpwd_button).performClick();
		waitFor(forget::isFinishing);
		// The new password is saved locally so that the launch screen started next can log in with
		// it.
		assertEquals("new123", forget.getSharedPreferences("ClearAir", 0).getString("UserPWD", ""));
		assertEquals(BeforeLandActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
		// Login result "0" for the new password and "1" for the old one show that the server
		// applied the change.
		assertEquals("0", post("useruserlogin", "name", name, "password", "new123", "token", "").getString("result"));
		assertEquals("1", post("useruserlogin", "name", name, "password", "old123", "token", "").getString("result"));
	}

	@Test
	public void leavingBeforeTheAnswersArriveDoesNotCrash() throws Exception {
		String name = newName();
		register(name, "old123");
		ActivityController<ForgetPassWordActivity> screen = Robolectric.buildActivity(ForgetPassWordActivity.class).setup();
		Activity forget = screen.get();
		((EditText) forget.findViewById(R.id.forgetpwd_name)).setText(name);
		// The code is requested straight from the server rather than through the button, so only
		// the reset request is in flight when the screen is destroyed.
		post("userpassWordSendCode", "user.name", name);
		((EditText) forget.findViewById(R.id.forgetpwd_code)).setText(backend.lastCode(name));
		((EditText) forget.findViewById(R.id.forgetpwd_pwd)).setText("new123");
		((EditText) forget.findViewById(R.id.forgetpwd_pwdtwo)).setText("new123");
		forget.findViewById(R.id.forgetpwd_button).performClick();
		// The screen is destroyed right after the click, and idling for 2 seconds lets the reply
		// arrive after that. The test passes if nothing throws, and the server must still have
		// applied the reset.
		screen.pause().stop().destroy();
		idleFor(2000);
		assertEquals("0", post("useruserlogin", "name", name, "password", "new123", "token", "").getString("result"));
		screen = Robolectric.buildActivity(ForgetPassWordActivity.class).setup();
		((EditText) screen.get().findViewById(R.id.forgetpwd_name)).setText(name);
		// The same check for the code request: the screen is destroyed before its reply arrives.
		screen.get().findViewById(R.id.forgetpwd_code_button).performClick();
		screen.pause().stop().destroy();
		idleFor(2000);
	}

	@Test
	public void anEmptyFieldOrMismatchedPasswordsSendNothing() throws Exception {
		String name = newName();
		register(name, "old123");
		Activity forget = fill(name, "", "new123");
		// One empty password field keeps the submit button disabled.
		assertFalse(forget.findViewById(R.id.forgetpwd_button).isEnabled());
		((EditText) forget.findViewById(R.id.forgetpwd_pwd)).setText("new456");
		// With both fields filled but different, the button is enabled, yet the click must send
		// nothing: the screen stays open and the old password still logs in.
		assertTrue(forget.findViewById(R.id.forgetpwd_button).isEnabled());
		forget.findViewById(R.id.forgetpwd_button).performClick();
		idleFor(1000);
		assertFalse(forget.isFinishing());
		assertEquals("0", post("useruserlogin", "name", name, "password", "old123", "token", "").getString("result"));
	}
}
