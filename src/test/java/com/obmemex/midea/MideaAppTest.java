package com.obmemex.midea;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.obmemex.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MideaAppTest extends AppTestBase {

	@Test
	public void registersForPushAndSendsTheTokenWithTheSavedLogin() throws Exception {
		String name = newName();
		register(name, "pw123456");
		logIn(name, "pw123456");
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("ClearAir", 0);
		waitFor(() -> !"".equals(backend.token(name)));
		assertEquals(sp.getString("Token", ""), backend.token(name));
	}
}
