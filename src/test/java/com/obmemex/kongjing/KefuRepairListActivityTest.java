/*
 * Walks one repair order through the engineer's side of the app against the test backend. A
 * customer registers and files feedback, and an engineer is created, logged in and assigned that
 * order before the list screen is built, so the first load already contains it. Each `advance`
 * call opens the order's detail, checks the label of the next step and presses it, and the backend
 * status is checked after each press. `reloaded` then refreshes the list by pausing and resuming
 * the screen.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class KefuRepairListActivityTest extends AppTestBase {

	/**
	 * Casts the view found by id to TextView, so it throws ClassCastException if the id names some
	 * other kind of view.
	 */
	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first row of the refreshed list, or null when `count` is 0 because there is then
	 * no row to build.
	 */
	private static View reloaded(ActivityController<KefuRepairListActivity> list, ListView orders, int count) {
		Object before = orders.getAdapter();
		list.pause().resume();
		// Lays the list out again with a height one larger than before, so its bounds change.
		orders.layout(0, 0, orders.getWidth(), orders.getHeight() + 1);
		// The identity check matters: the old adapter may already hold `count` rows, and a check
		// on the count alone would pass before the reload arrives.
		waitFor(() -> orders.getAdapter() != before && orders.getAdapter().getCount() == count);
		return count == 0 ? null : orders.getAdapter().getView(0, null, orders);
	}

	/**
	 * Always clicks position 0. It returns the detail screen after it finishes, so the caller can
	 * still read the fields it showed.
	 */
	private static KefuDetailActivity advance(ActivityController<KefuRepairListActivity> list, View row, String button) {
		((ListView) list.get().findViewById(R.id.kefurepairlist_list)).performItemClick(row, 0, 0);
		KefuDetailActivity detail = (KefuDetailActivity) openNext(list.get());
		assertEquals(button, text(detail.getWindow().getDecorView(), R.id.kefudetail_button));
		detail.findViewById(R.id.kefudetail_button).performClick();
		waitFor(detail::isFinishing);
		return detail;
	}

	@Test
	public void takesAnAssignedOrderThroughContactedAndFixed() throws Exception {
		String customer = newName();
		String customerId = register(customer, "pw123456");
		// The `orderCode` in the response identifies the order in later backend calls.
		String code = post("cleanAir/useraddFeedBack", "feedBack.user.id", customerId, "feedBack.info", "净化器不出风",
				"feedBack.phone", "13800000000").getString("orderCode");
		String engineer = newName();
		backend.makeEngineer(engineer, "pw123456");
		logIn(engineer, "pw123456");
		backend.assignOrder(code, engineer, "文三路1号");
		ActivityController<KefuRepairListActivity> list = Robolectric.buildActivity(KefuRepairListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KefuRepairListActivity.class)).setup();
		ListView orders = list.get().findViewById(R.id.kefurepairlist_list);
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("报修单号：" + code, text(row, R.id.listitem_kefuchild_textone));
		assertEquals("地址：文三路1号", text(row, R.id.listitem_kefuchild_texttwo));
		assertEquals("目前状态：已接到报修单", text(row, R.id.listitem_kefuchild_textthree));

		View decor = advance(list, row, "我已与客户取得联系").getWindow().getDecorView();
		assertEquals(customer, text(decor, R.id.kefudetail_RLC_textoneA));
		assertEquals("13800000000", text(decor, R.id.kefudetail_RLD_textoneA));
		assertEquals("净化器不出风", text(decor, R.id.kefudetail_RLE_textoneA));
		// Pressing the contact step moves the stored status to "3".
		assertEquals("3", backend.order(code).get("status"));

		row = reloaded(list, orders, 1);
		assertEquals("目前状态：已上门维修", text(row, R.id.listitem_kefuchild_textthree));
		advance(list, row, "我已将故障排除");
		assertEquals("4", backend.order(code).get("status"));

		// Once fixed (status "4"), the order leaves the default list, so the reload waits for zero
		// rows.
		reloaded(list, orders, 0);
		// The `isdone` view switches to finished orders, where the same order appears again.
		list.get().findViewById(R.id.kefurepairlist_isdone).performClick();
		waitFor(() -> orders.getAdapter().getCount() == 1);
		assertEquals("目前状态：维修完成", text(orders.getAdapter().getView(0, null, orders), R.id.listitem_kefuchild_textthree));
	}
}
