/*
 * Checks, without the test backend, how the custom-days screen passes chosen weekdays to
 * `SetTimeActivity` and how `repeatTime` renders repeat codes. A space comes before each day name,
 * and a screen with no extras shows "仅一次".
 */
package com.obmemex.kongjing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevia.kongjing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetTimeRepeatTest {

	@Test
	public void showsTheChosenRepeat() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZidingyiActivity.class).putExtra("mac", "0a1b2c3d4e5f")
				.putExtra("timestr", "07:30").putExtra("change", "0");
		ZidingyiActivity days = Robolectric.buildActivity(ZidingyiActivity.class, intent).setup().get();
		ListView list = days.findViewById(R.id.zidingyi_list);
		// List positions 0, 2 and 6 become 周一, 周三 and 周日, so position 0 is Monday and position 6
		// is Sunday.
		for (int day : new int[] {0, 2, 6}) {
			list.performItemClick(list.getAdapter().getView(day, null, list), day, day);
		}
		days.findViewById(R.id.zidingyi_button).performClick();
		Intent next = shadowOf(days).getNextStartedActivity();
		// Builds `SetTimeActivity` from the intent the custom-days screen started, so the chosen
		// days arrive through its extras.
		SetTimeActivity set = Robolectric.buildActivity(SetTimeActivity.class, next).setup().get();
		assertEquals(" 周一 周三 周日", ((TextView) set.findViewById(R.id.settime_timetextB)).getText().toString());
		// In the "week,…," code, day numbers count from Monday as 1, so 2 and 6 give 周二 and 周六.
		assertEquals(" 周二 周六", set.repeatTime("week,2,6,"));
		assertEquals(" 每天", set.repeatTime("everyDay"));
		SetTimeActivity fresh = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
		assertEquals(" 仅一次", ((TextView) fresh.findViewById(R.id.settime_timetextB)).getText().toString());
	}
}
