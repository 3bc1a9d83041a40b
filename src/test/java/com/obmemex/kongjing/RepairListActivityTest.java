/*
 * Files a repair order as a customer and follows it through the backend. `RepairActivity`
 * validates the content and the phone fields, submits, and shows the order code. Failures must
 * close the progress dialog. The order list then reflects each status the backend sets, and the
 * final rating is stored on the order. The same `RepairActivity` instance is reused for the
 * failing submits after the first success.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RepairListActivityTest extends AppTestBase {

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/**
	 * Pauses and resumes to refetch, then waits until a different adapter object with one row is
	 * in place. Checking the count alone would pass on the stale adapter.
	 */
	private static View reloaded(ActivityController<RepairListActivity> list, ListView orders) {
		Object before = orders.getAdapter();
		list.pause().resume();
		waitFor(() -> orders.getAdapter() != before && orders.getAdapter().getCount() == 1);
		return orders.getAdapter().getView(0, null, orders);
	}

	@Test
	public void filesAnOrderFollowsItAndRatesTheRepair() throws Exception {
		String name = newName();
		register(name, "pw123456");
		logIn(name, "pw123456");
		ActivityController<RepairListActivity> list = Robolectric.buildActivity(RepairListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RepairListActivity.class)).setup();
		ListView orders = list.get().findViewById(R.id.repairlist_list);
		list.get().findViewById(R.id.repairlist_button).performClick();
		RepairActivity repair = (RepairActivity) openNext(list.get());
		Button submit = repair.findViewById(R.id.repair_button);
		submit.performClick();
		// Content is checked before phone, so an empty form reports the content first.
		assertEquals("报修单内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) repair.findViewById(R.id.repair_edit)).setText("净化器不出风");
		submit.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Neither validation failure may reach the backend.
		assertTrue(backend.orderCodes(name).isEmpty());
		((EditText) repair.findViewById(R.id.repair_phone)).setText("13800000000");
		submit.performClick();
		// Peeks so the started result screen can still be opened with `openNext`.
		waitFor(() -> shadowOf(repair).peekNextStartedActivity() != null);
		String code = backend.orderCodes(name).get(0);
		assertEquals("13800000000", backend.order(code).get("phone"));
		RepairResultActivity result = (RepairResultActivity) openNext(repair);
		assertEquals(code, text(result.getWindow().getDecorView(), R.id.repairresult_text));
		BeforeLandActivityTest.offline(() -> {
			submit.performClick();
			waitFor(() -> "网络超时，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		});
		// After a timeout, the progress dialog must not be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SharedPreferences sp = repair.getSharedPreferences("ClearAir", Context.MODE_PRIVATE);
		String userId = sp.getString("UserID", "");
		// Replaces the stored user id with "0" to make the backend answer that the user does not
		// exist.
		sp.edit().putString("UserID", "0").commit();
		submit.performClick();
		waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Restores the real id, so the list reload below still asks for this user's orders.
		sp.edit().putString("UserID", userId).commit();

		View row = reloaded(list, orders);
		assertEquals("报修单号：" + code, text(row, R.id.listitem_child_textone));
		assertEquals("公司已收到报修信息", text(row, R.id.listitem_child_texttwo));
		orders.performItemClick(row, 0, 0);
		RepairProcessActivity process = (RepairProcessActivity) openNext(list.get());
		assertEquals(code, text(process.getWindow().getDecorView(), R.id.repairprocess_textthree));
		assertEquals("公司已收到报修信息", text(process.getWindow().getDecorView(), R.id.repairprocess_textfive));
		// The rating section stays hidden until the order is finished.
		assertEquals(View.GONE, process.findViewById(R.id.repairprocess_RLB).getVisibility());

		String engineer = newName();
		backend.makeEngineer(engineer, "pw123456");
		backend.assignOrder(code, engineer, "文三路1号");
		// Status "4" makes the row read "维修完成，待评价" and shows the rating section.
		backend.setStatus(code, "4");
		row = reloaded(list, orders);
		assertEquals("维修完成，待评价", text(row, R.id.listitem_child_texttwo));
		orders.performItemClick(row, 0, 0);
		RepairProcessActivity rating = (RepairProcessActivity) openNext(list.get());
		assertEquals(View.VISIBLE, rating.findViewById(R.id.repairprocess_RLB).getVisibility());
		assertEquals("维修完成", text(rating.getWindow().getDecorView(), R.id.repairprocess_textfive));
		((RatingBar) rating.findViewById(R.id.repairprocess_RatingbarA)).setRating(4);
		((RatingBar) rating.findViewById(R.id.repairprocess_RatingbarB)).setRating(5);
		((RatingBar) rating.findViewById(R.id.repairprocess_RatingbarC)).setRating(3);
		((EditText) rating.findViewById(R.id.repairprocess_ContentText)).setText("师傅很专业");
		Button rate = rating.findViewById(R.id.repairprocess_button);
		assertEquals("评价", rate.getText().toString());
		rate.performClick();
		waitFor(rating::isFinishing);
		Map<String, String> order = backend.order(code);
		// Rating moves the order to status "5" and stores the three bars in order: A as "fuwu", B
		// as "sudu", C as "weixiu".
		assertEquals("5", order.get("status"));
		assertEquals("4", order.get("fuwu"));
		assertEquals("5", order.get("sudu"));
		assertEquals("3", order.get("weixiu"));
		assertEquals("师傅很专业", order.get("content"));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}
}
