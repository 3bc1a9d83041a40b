/*
 * Opens sharing from the settings screen and decodes the QR code shown. The positive dialog button
 * shares with right "0" and the negative with right "1". The expected text is built from a fixed
 * prefix, the right, "MAC", the mac, "CHK" and `ToolsUtils.str2Crc16` of the right and the mac.
 */
package com.obmemex.kongjing;

import static com.obmemex.kongjing.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obmemex.AppTestBase;
import com.obmemex.viewandutil.ToolsUtils;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareActivityTest extends AppTestBase {

	/**
	 * Returns the decoded text of the QR image after choosing the given dialog button.
	 */
	private static String share(Activity setting, int button) throws Exception {
		setting.findViewById(R.id.setting_layoutbeforeone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs pending main-looper tasks, so the share screen has been started before `openNext`.
		idleFor(0);
		Activity share = openNext(setting);
		assertEquals("净化器", text(share, R.id.share_child_textone));
		Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_erweima)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Copies the pixels row by row (stride equals width) into the int array that
		// `RGBLuminanceSource` expects.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
	}

	@Test
	public void theQrCodeCarriesTheMacTheRightAndItsChecksum() throws Exception {
		String mac = newMac();
		relay.addDevice(mac, "00");
		Activity setting = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra("mac", mac).putExtra("name", "净化器").putExtra("groupid", 1).putExtra("eqid", 1));
		assertEquals("XFKJ0MAC" + mac + "CHK" + ToolsUtils.str2Crc16("0", mac), share(setting, AlertDialog.BUTTON_POSITIVE));
		// The only difference from the previous line is the right digit, which changes both the
		// payload and the checksum.
		assertEquals("XFKJ1MAC" + mac + "CHK" + ToolsUtils.str2Crc16("1", mac), share(setting, AlertDialog.BUTTON_NEGATIVE));
	}
}
