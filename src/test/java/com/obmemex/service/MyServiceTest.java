package com.obmemex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obmemex.AppTestBase;
import com.obmemex.kongjing.BeforeLandActivity;
import com.obmemex.midea.MideaApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class MyServiceTest extends AppTestBase {

	@Test
	public void reopensTheStartScreenWhenTheRelayAnswersAgain() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		app.sendBroadcast(new Intent("StartLocalWeb"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BeforeLandActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("ResumeToBefore", shadowOf(app).getBroadcastIntents().get(1).getAction());
		assertFalse(MideaApp.getInstance().isLocalWeb());
		service.destroy();
		waitFor(() -> threadsOf(MyService.class).isEmpty());
	}
}
