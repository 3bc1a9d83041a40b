package com.quamevia.kongjing.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obmemex.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WXEntryActivityTest extends AppTestBase {

	@Test
	public void theWeChatCallbackFinishes() {
		Intent callback = new Intent().setClassName("com.quamevia.kongjing", WXEntryActivity.class.getName());
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0) != null);
		assertTrue(open(WXEntryActivity.class, callback).isFinishing());
	}
}
