/*
 * Tests GroupsActivity, the list of the user's groups, along with the create and find screens
 * reached from its title menu. Groups are made on TestServer with group() before the screen loads,
 * or through NewGroupActivity. The list is read through its adapter once until() sees the expected
 * row count. Results from started screens are handed back by hand with receiveResult, and pausing
 * then resuming the controller makes the list load again.
 */
package com.mellaren.yihubang.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.ChatActivity;
import com.mellaren.yihubang.chat.activity.GroupSimpleDetailActivity;
import com.mellaren.yihubang.chat.activity.GroupsActivity;
import com.mellaren.yihubang.chat.activity.NewGroupActivity;
import com.mellaren.yihubang.chat.activity.PublicGroupsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My groups (60001) with its filter, new group (60002 + EaseMob), public groups (50009). */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends ChatTestBase {

	/** Opens the title menu and picks an entry (0 create, 1 find). */
	private static void menu(GroupsActivity groups, int entry) {
		// The menu is a PopupWindow outside the activity's window, so after clicking "更多" it is
		// taken from the application's shadow instead of being searched with clickText.
		clickText(groups, "更多");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_week_select);
		clickRow(list, entry);
	}

	@Test
	public void listsFiltersAndOpensMyGroups() throws Exception {
		group(ME, "1001", "内科群", FRIEND);
		group(ME, "1002", "外科群");
		ActivityController<GroupsActivity> controller = Robolectric.buildActivity(GroupsActivity.class).setup();
		GroupsActivity groups = controller.get();
		ListView list = (ListView) groups.findViewById(R.id.list);
		// Both groups made by ME appear. Typing "外科" into the query leaves just "外科群".
		until(rows(list, 2));
		((EditText) groups.findViewById(R.id.query)).setText("外科");
		until(rows(list, 1));
		assertEquals("外科群", text(row(list, 0), R.id.name));
		clickRow(list, 0);
		// Tapping a group opens a group chat: chatType 2 with the group's id.
		Intent chat = next(groups);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("1002", chat.getStringExtra("groupId"));
		// Back from the chat the list loads again, still filtered (with a group made meanwhile).
		group(ME, "1003", "外科二群");
		// Pausing and resuming reloads the list with the query still applied, so the new "外科二群"
		// arrives as the second row.
		controller.pause().resume();
		until(rows(list, 2));
		assertEquals("外科二群", text(row(list, 1), R.id.name));
	}

	/** A first load that fails (logged out: 401) says so and closes the screen. */
	@Test
	public void firstLoadFailureCloses() throws Exception {
		// Clearing the stored user info makes the first load fail; the screen then shows a toast
		// and finishes.
		com.mellaren.yihubang.applib.utils.SharedPreferencesUtil.cleaeUserInfo();
		GroupsActivity groups = start(GroupsActivity.class, new Intent());
		until(toast("获取群信息失败"));
		until(finished(groups));
	}

	@Test
	public void createsAGroup() throws Exception {
		ActivityController<GroupsActivity> controller = Robolectric.buildActivity(GroupsActivity.class).setup();
		GroupsActivity groups = controller.get();
		ListView list = (ListView) groups.findViewById(R.id.list);
		// Lets the first load finish before the menu is used.
		settle();
		menu(groups, 0);
		NewGroupActivity create = follow(groups, NewGroupActivity.class);
		// An empty name is refused with a toast, and the screen stays open.
		clickText(create, "创建");
		until(toast("群名称不能为空"));
		((EditText) create.findViewById(R.id.et_new_group_name)).setText("新建群");
		clickText(create, "创建");
		until(finished(create));
		// The screen finishes with result code 1, and EMStandIn has a new group owned by ME with
		// the name as typed.
		assertEquals(1, shadowOf(create).getResultCode());
		EMGroup group = EMGroupManager.getInstance().getAllGroups().get(0);
		assertEquals("新建群", group.getGroupName());
		assertEquals(yhb(ME), group.getOwner());

		// The result is delivered by hand. GroupsActivity answers code 1 with a toast, and the
		// next reload lists the group under the same group id EMStandIn gave it.
		shadowOf(groups).receiveResult(new Intent(groups, NewGroupActivity.class), 1, new Intent());
		until(toast("创建群组成功"));
		controller.pause().resume();
		until(rows(list, 1));
		assertEquals("新建群", text(row(list, 0), R.id.name));
		assertEquals(group.getGroupId(), ((com.mellaren.yihubang.main.net.json.JsonGroupDetaiIteminfo) list
				.getAdapter().getItem(0)).getGroup_id());
	}

	@Test
	public void findsPublicGroups() throws Exception {
		// These are groups of OTHER, which ME does not belong to.
		group(OTHER, "2001", "内科交流群");
		group(OTHER, "2002", "儿科交流群");
		GroupsActivity groups = start(GroupsActivity.class, new Intent());
		settle();
		menu(groups, 1);
		PublicGroupsActivity find = follow(groups, PublicGroupsActivity.class);
		((EditText) find.findViewById(R.id.et_public_groups_query)).setText("儿科");
		// Searching "儿科" leaves one of the two groups. Tapping it opens the preview with an
		// EMGroupInfo holding that group's id and name.
		clickText(find, "搜索");
		ListView list = (ListView) find.findViewById(R.id.lv_public_groups);
		until(rows(list, 1));
		assertEquals("儿科交流群", text(row(list, 0), R.id.name));
		clickRow(list, 0);
		Intent detail = next(find);
		assertEquals(GroupSimpleDetailActivity.class.getName(), detail.getComponent().getClassName());
		EMGroupInfo info = (EMGroupInfo) detail.getSerializableExtra("groupinfo");
		assertEquals("2002", info.getGroupId());
		assertEquals("儿科交流群", info.getGroupName());
	}
}
