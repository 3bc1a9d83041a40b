/*
 * Lists two messages posted through the backend, then opens each one in `TuisongDetailActivity`.
 * The plain notice hides the action button. The alarm's button opens a cause dialog, and the
 * chosen cause is checked in the backend.
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.quamevia.kongjing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageListActivityTest extends AppTestBase {

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	@Test
	public void listsMessagesAndReportsTheCauseOfAnAlarm() throws Exception {
		String name = newName();
		register(name, "pw123456");
		logIn(name, "pw123456");
		// Keeps the returned id of the alarm message so its recorded cause can be read at the end.
		String alarm = backend.postMessage(name, "空气异常", "客厅PM2.5持续偏高", "1");
		backend.postMessage(name, "系统通知", "服务升级完成", "0");
		MessageListActivity messages = open(MessageListActivity.class);
		ListView list = messages.findViewById(R.id.messagelist_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 0 holds the message posted last, so the notice comes before the alarm.
		View notice = list.getAdapter().getView(0, null, list);
		assertEquals("系统通知", text(notice, R.id.listitem_child_textone));
		assertEquals("服务升级完成", text(notice, R.id.listitem_child_texttwo));

		list.performItemClick(notice, 0, 0);
		TuisongDetailActivity plain = (TuisongDetailActivity) openNext(messages);
		assertEquals("服务升级完成", text(plain.getWindow().getDecorView(), R.id.tuisong_info));
		// The message posted with "0" gets no action button.
		assertEquals(View.GONE, plain.findViewById(R.id.tuisong_button).getVisibility());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TuisongDetailActivity detail = (TuisongDetailActivity) openNext(messages);
		assertEquals("空气异常", text(detail.getWindow().getDecorView(), R.id.tuisong_title));
		assertEquals("客厅PM2.5持续偏高", text(detail.getWindow().getDecorView(), R.id.tuisong_info));
		detail.findViewById(R.id.tuisong_button).performClick();
		// Picks item index 1 in the cause dialog, which the backend records as "2" (see the last
		// assertion).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", backend.cause(alarm));
	}
}
