package com.obmemex.viewandutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BottomMenusTest extends AppTestBase {

	private static void picks(Class<? extends Activity> menu, int button, int code, boolean withIntent) {
		Activity shown = open(menu, new Intent(RuntimeEnvironment.getApplication(), menu).putExtra("CPS", 2));
		shown.findViewById(button).performClick();
		assertTrue(shown.isFinishing());
		assertEquals(code, shadowOf(shown).getResultCode());
		if (withIntent) {
			assertSame(shown.getIntent(), shadowOf(shown).getResultIntent());
		} else {
			assertNull(shadowOf(shown).getResultIntent());
		}
	}

	@Test
	public void menusReturnTheirResultCodes() {
		picks(DialogChildButtom.class, R.id.dialog_buttoma, 21, true);
		picks(DialogChildButtom.class, R.id.dialog_buttomb, 22, true);
		picks(DialogChildButtom.class, R.id.dialog_buttomc, 23, true);
		picks(DialogChildButtom.class, R.id.dialog_buttomd, 14, false);
		picks(DialogChildButtomB.class, R.id.dialog_buttomba, 24, true);
		picks(DialogChildButtomB.class, R.id.dialog_buttombd, 14, false);
		picks(DialogGroupButtom.class, R.id.dialog_buttomA, 11, true);
		picks(DialogGroupButtom.class, R.id.dialog_buttomB, 12, true);
		picks(DialogGroupButtom.class, R.id.dialog_buttomC, 13, true);
		picks(DialogGroupButtom.class, R.id.dialog_buttomD, 14, false);
		picks(DialogTouxiang.class, R.id.dialog_txa, 31, false);
		picks(DialogTouxiang.class, R.id.dialog_txb, 32, false);
		picks(SettimeDialogChildButtom.class, R.id.dialog_buttomsa, 1, true);
		picks(SettimeDialogChildButtom.class, R.id.dialog_buttomsb, 2, true);
		picks(SettimeDialogChildButtom.class, R.id.dialog_buttomsc, 3, true);
		picks(SettimeDialogChildButtom.class, R.id.dialog_buttomsd, 4, false);
	}

	@Test
	public void popupAndDialogShowOpen() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		View[] clicked = new View[1];
		MyPopupWindow popup = new MyPopupWindow(host, v -> clicked[0] = v);
		popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		assertTrue(popup.isShowing() && popup.isFocusable());
		View buttonB = popup.getContentView().findViewById(R.id.popup_bottom_buttonB);
		buttonB.performClick();
		assertSame(buttonB, clicked[0]);
		assertEquals(0xb0000000, ((ColorDrawable) popup.getBackground()).getColor());
		DialogShow dialog = new DialogShow();
		dialog.show(host.getSupportFragmentManager(), "show");
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(dialog.getDialog().isShowing());
	}
}
