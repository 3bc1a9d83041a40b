/*
 * Checks that opening the main screen starts `MyService`, and tests its two-press back exit. A
 * second press after the two-second window only shows the toast again. A press within the window
 * finishes the screen, stops the service and calls for JVM exit.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.obmemex.AppTestBase;
import com.obmemex.service.MyService;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsTheWatchAndExitsOnASecondBackWithinTwoSeconds() throws Exception {
		newUser();
		MainActivity main = open(MainActivity.class);
		assertEquals(MyService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// Letting 2000 ms pass puts the next press outside the window, so it counts as a first
		// press again and shows a second toast.
		idleFor(2000);
		main.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// Permits everything except exit. The exit call made by the third press then throws
		// SecurityException instead of stopping the test JVM, and `fail()` catches the case where
		// no exit happens.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
		try {
			main.onBackPressed();
			fail();
		} catch (SecurityException e) {
		} finally {
			// Restores the previous manager even when the assertions fail, so later tests are not
			// blocked from exiting normally.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		assertEquals(MyService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
