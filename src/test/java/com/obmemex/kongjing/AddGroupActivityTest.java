/*
 * Tests binding a device that is in no group, first into an existing group picked from a list,
 * then into a group created during the flow. Both flows end on the rename screen, which name()
 * drives: it checks that the button starts disabled, enters a name, clicks, and waits for a given
 * toast. The first test replays the same rename intent twice more, to check a repeated bind and an
 * offline attempt. The second test reads the result back from the server and checks that a
 * repeated group name is refused.
 */
package com.obmemex.kongjing;

import static com.obmemex.fragment.MyEquipmentFragmentTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.AppTestBase;
import com.obmemex.viewandutil.ToolsUtils;
import com.quamevia.kongjing.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddGroupActivityTest extends AppTestBase {

	private static void name(Activity rename, String name, String toast) {
		Button done = rename.findViewById(R.id.rename_button);
		// The done button must be disabled while the field is empty; entering text has to enable
		// it, or performClick does nothing and the toast wait fails.
		assertFalse(done.isEnabled());
		((EditText) rename.findViewById(R.id.rename_edit)).setText(name);
		done.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindsAnUnboundDeviceIntoAGroup() throws Exception {
		int group = newGroup(newUser(), "客厅");
		String mac = newMac();
		relay.addDevice(mac, "00");
		MainActivity main = open(MainActivity.class);
		// menu(), shared from MyEquipmentFragmentTest, acts on this mac at index 0 of the
		// equipment list; the activity it starts is the group picker.
		menu(main.findViewById(R.id.equipment_expandable), mac, 0);
		Activity pick = openNext(main);
		ListView groups = pick.findViewById(R.id.addgroup_list);
		// The new user owns exactly one group, so the list must settle at one child before its
		// first row is clicked.
		waitFor(() -> groups.getChildCount() == 1);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		// The intent is kept so that the same device and group go through the rename screen three
		// times below.
		Intent naming = shadowOf(pick).getNextStartedActivity();
		RenameActivity rename = open(RenameActivity.class, naming);
		assertEquals("设备Mac：" + mac, ((TextView) rename.findViewById(R.id.rename_textfour)).getText().toString());
		name(rename, "新净化器", "命名成功");
		assertEquals(MainActivity.class.getName(), shadowOf(rename).getNextStartedActivity().getComponent().getClassName());
		// The backend must now list exactly this one mac in the group.
		assertEquals("[" + mac + "]", backend.groupMacs(group).toString());
		// A second rename with the same intent finds the device already added, so the screen must
		// stay open after that toast.
		RenameActivity again = open(RenameActivity.class, naming);
		name(again, "新净化器", "该设备已添加");
		assertFalse(again.isFinishing());
		RenameActivity offline = open(RenameActivity.class, naming);
		// offline() sends HTTP through a closed port, so the rename request fails with the failure
		// toast; the progress dialog must still be dismissed.
		BeforeLandActivityTest.offline(() -> name(offline, "新净化器", "命名失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bindsAnUnboundDeviceIntoANewGroup() throws Exception {
		String userId = newUser();
		String mac = newMac();
		relay.addDevice(mac, "00");
		// The result extra joins XFKJ0MAC, the mac, CHK and ToolsUtils.str2Crc16("0", mac); eqmac
		// carries the mac on its own.
		AddGroupActivity pick = open(AddGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddGroupActivity.class)
				.putExtra("result", "XFKJ0MAC" + mac + "CHK" + ToolsUtils.str2Crc16("0", mac)).putExtra("eqmac", mac));
		// The new-group row becomes visible only once the picker has finished its setup, so it is
		// not clicked before then.
		waitFor(() -> pick.findViewById(R.id.addgroup_RL).getVisibility() == View.VISIBLE);
		pick.findViewById(R.id.addgroup_RL).performClick();
		Activity group = openNext(pick);
		assertFalse(group.findViewById(R.id.namegroup_button).isEnabled());
		((EditText) group.findViewById(R.id.namegroup_name)).setText("书房");
		group.findViewById(R.id.namegroup_button).performClick();
		// After a successful create, the naming screen finishes itself and starts the rename
		// screen that openNext picks up.
		waitFor(() -> group.isFinishing());
		assertEquals("创建新分组成功", ShadowToast.getTextOfLatestToast());
		name(openNext(group), "书房净化器", "命名成功");
		// usergetSortAndDevice is read straight from the server: the user's first group must be
		// the new one and hold this mac under the rename given above.
		JSONObject sort = post("usergetSortAndDevice", "user.id", userId).getJSONArray("list").getJSONObject(0);
		assertEquals("书房", sort.getString("sortName"));
		assertEquals(mac, sort.getJSONArray("deviceList").getJSONObject(0).getString("mac"));
		assertEquals("书房净化器", sort.getJSONArray("deviceList").getJSONObject(0).getString("devicename"));
		// A fresh naming screen given the existing name must show the duplicate-name toast and
		// close its progress dialog.
		NameGroupActivityB same = open(NameGroupActivityB.class);
		((EditText) same.findViewById(R.id.namegroup_name)).setText("书房");
		same.findViewById(R.id.namegroup_button).performClick();
		waitFor(() -> "分组名称已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
