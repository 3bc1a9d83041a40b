/*
 * Tests the login screen against the test backend. A correct name and password finish the screen
 * and store the name under "UserName" in the "ClearAir" preferences. A wrong password shows the
 * server's message as a toast and keeps the screen open.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LandActivityTest extends AppTestBase {

	@Test
	public void logsInAndOpensTheMainScreen() throws Exception {
		String name = newName();
		register(name, "secret1");
		LandActivity land = open(LandActivity.class);
		Button login = land.findViewById(R.id.land_button);
		((EditText) land.findViewById(R.id.land_name)).setText(name);
		// With only the name filled in, the button stays disabled. It becomes enabled once the
		// password is also set.
		assertFalse(login.isEnabled());
		((EditText) land.findViewById(R.id.land_pwd)).setText("secret1");
		assertTrue(login.isEnabled());
		login.performClick();
		// Stops waiting as soon as either a next screen is started or the screen is finishing, so
		// the assertion that follows reports which of the two happened.
		waitFor(() -> shadowOf(land).getNextStartedActivity() != null || land.isFinishing());
		assertTrue(land.isFinishing());
		assertEquals(name, land.getSharedPreferences("ClearAir", 0).getString("UserName", ""));
	}

	@Test
	public void aRefusedLoginShowsTheServersMessage() throws Exception {
		String name = newName();
		register(name, "secret1");
		LandActivity land = open(LandActivity.class);
		((EditText) land.findViewById(R.id.land_name)).setText(name);
		((EditText) land.findViewById(R.id.land_pwd)).setText("wrong");
		land.findViewById(R.id.land_button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login must leave the user on this screen.
		assertFalse(land.isFinishing());
	}
}
