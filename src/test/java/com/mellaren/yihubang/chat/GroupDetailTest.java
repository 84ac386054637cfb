/*
 * Tests the group preview, the group details screen and the full member list. Each group is set up
 * twice under the same id: on TestServer through group(), and in EMStandIn through putGroup.
 * preview() builds a group owned by OTHER and opens its preview as ME. details() and members() go
 * from a group chat to the details and then to the member list, waiting until each screen has
 * loaded. join() and as() switch the logged-in user in both TestServer and EMStandIn, so a test
 * can act as several users in turn but must switch back to ME itself.
 */
package com.mellaren.yihubang.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMStandIn;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.ChatActivity;
import com.mellaren.yihubang.chat.activity.GroupDetailsActivity;
import com.mellaren.yihubang.chat.activity.GroupSimpleDetailActivity;
import com.mellaren.yihubang.chat.activity.GroupsActivity;
import com.mellaren.yihubang.main.chat.AllGroupMembers;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.me.ChangeActivity;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Group preview and join (50001), group details, all members. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest extends ChatTestBase {

	/**
	 * Waits on the view's current text, for screens that fill in only after a server answer.
	 */
	private static Callable<Boolean> shows(final TextView view, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		};
	}

	private GroupSimpleDetailActivity preview(String id, String name, boolean membersOnly, String... members)
			throws Exception {
		// The group is made on the server by OTHER, so the preview's admin reads OTHER's nickname
		// "小王". Waiting for that text, and then for the loading view to leave, means the preview
		// has finished loading.
		group(OTHER, id, name);
		EMStandIn.putGroup(id, name, yhb(OTHER), membersOnly, members);
		GroupSimpleDetailActivity activity = start(GroupSimpleDetailActivity.class,
				new Intent().putExtra("groupinfo", new EMGroupInfo(id, name)));
		until(shows((TextView) activity.findViewById(R.id.tv_admin), "小王"));
		until(loaded(activity));
		return activity;
	}

	private static Callable<Boolean> loaded(final GroupSimpleDetailActivity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// GONE and INVISIBLE both count as loaded.
				return activity.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE;
			}
		};
	}

	@Test
	public void previewsAndJoinsOrAppliesToGroups() throws Exception {
		// An open group: joining goes straight through, adds ME to the EMStandIn group and
		// disables the button.
		GroupSimpleDetailActivity open = preview("4001", "骨科群", false);
		assertEquals("简介", ((TextView) open.findViewById(R.id.tv_introduction)).getText().toString());
		Button join = (Button) open.findViewById(R.id.btn_add_to_group);
		assertTrue(join.isEnabled());
		join.performClick();
		until(toast("加入群聊成功"));
		assertTrue(EMGroupManager.getInstance().getGroup("4001").getMembers().contains(yhb(ME)));
		assertFalse(join.isEnabled());

		// A members-only group: the same button sends a join application, which EMStandIn keeps
		// under ME's id together with its message.
		Button apply = (Button) preview("4002", "急诊群", true).findViewById(R.id.btn_add_to_group);
		apply.performClick();
		until(toast("发送请求成功，等待群主同意"));
		assertEquals("请求加入群聊", EMStandIn.getJoinApplications("4002").get(yhb(ME)));

		// ME is already a member, so the button starts disabled and says so.
		Button member = (Button) preview("4003", "护理群", false, yhb(ME)).findViewById(R.id.btn_add_to_group);
		assertFalse(member.isEnabled());
		assertEquals("已加入该群", member.getText().toString());
	}

	@Test
	public void groupDetailsChangeNameAndDescriptionAndKeepBlock() throws Exception {
		// The group is owned by ME with FRIEND as a member, so the details screen treats ME as its
		// owner.
		group(ME, "5001", "心内群", FRIEND);
		EMStandIn.putGroup("5001", "心内群", yhb(ME), false, yhb(FRIEND));
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", "5001"));
		chat.findViewById(R.id.tv_chat_group_detail).performClick();
		GroupDetailsActivity details = follow(chat, GroupDetailsActivity.class);
		TextView name = (TextView) details.findViewById(R.id.tv_group_details_name);
		until(shows(name, "心内群"));
		GridView grid = (GridView) details.findViewById(R.id.gv_group_details_members);
		// The grid counts 3 cells for this group of ME and FRIEND.
		assertEquals(3, grid.getAdapter().getCount());

		// Clicking cell 0 with no view fires the grid's item listener. It opens AllGroupMembers
		// with the owner flag and the loaded group info.
		grid.performItemClick(null, 0, 0);
		Intent members = next(details);
		assertEquals(AllGroupMembers.class.getName(), members.getComponent().getClassName());
		assertTrue(members.getBooleanExtra("isOwner", false));
		assertEquals(2, ((JsonGroupDetaiInfo) members.getSerializableExtra("infos")).getMember().size());

		// The name edit returns result code 2000 and the description edit returns 1000. change()
		// checks each code and hands it on.
		change(details, "群名称", "心内科群", 2000);
		assertEquals("心内科群", name.getText().toString());
		change(details, "群简介", "心内科值班交流", 1000);
		assertEquals("心内科值班交流", ((TextView) details.findViewById(R.id.tv_group_details_desc)).getText().toString());
		// The new name is read back from the server, not just from the screen.
		assertEquals("心内科群", http("GET", "/api/v2/group/5001", ME).getString("groupName"));

		((CheckBox) details.findViewById(R.id.cb_group_details_block)).performClick();
		// The block setting is stored per group id in SharedPreferences, so a freshly started
		// details screen shows it checked.
		assertTrue(SharedPreferencesUtil.getGroupBlockInfo("5001"));
		GroupDetailsActivity again = start(GroupDetailsActivity.class, new Intent().putExtra("groupId", "5001"));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_group_details_block)).isChecked());
	}

	/** Edits one value in ChangeActivity and hands its result back to the details screen. */
	private static void change(GroupDetailsActivity details, String row, String value, int resultCode) throws Exception {
		// Opens the editor by the row's visible label and launches ChangeActivity with the very
		// intent the details screen fired, so its extras arrive.
		clickText(details, row);
		Intent request = next(details);
		ChangeActivity change = start(ChangeActivity.class, request);
		// This asserts the groupid extra is "5001", so the helper fits that one test's group.
		assertEquals("5001", request.getStringExtra("groupid"));
		((EditText) change.findViewById(R.id.et_activity_change_content)).setText(value);
		change.findViewById(R.id.tv_activity_change_savechange).performClick();
		until(finished(change));
		// Robolectric does not route the result back by itself. The result is handed to the
		// details screen together with the original request, as onActivityResult would receive it.
		assertEquals(resultCode, shadowOf(change).getResultCode());
		shadowOf(details).receiveResult(request, resultCode, shadowOf(change).getResultIntent());
	}

	/** The user, logged in to the app and the chat server, joins the open group from its preview. */
	private void join(String phone, String id) throws Exception {
		// Switches both logins first so the join acts as that user. The session stays with that
		// user afterwards.
		as(phone);
		GroupSimpleDetailActivity preview = start(GroupSimpleDetailActivity.class,
				new Intent().putExtra("groupinfo", new EMGroupInfo(id, "外科群")));
		until(loaded(preview));
		preview.findViewById(R.id.btn_add_to_group).performClick();
		until(toast("加入群聊成功"));
	}

	private static void as(String phone) {
		// TestServer takes the phone number and EMStandIn takes the rest id, the same pairing
		// login() uses for ME.
		TestServer.login(phone);
		EMStandIn.login(rest(phone));
	}

	/** The group's details, opened from its chat, once they list that many members (50001). */
	private static GroupDetailsActivity details(String id, int members) throws Exception {
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", id));
		chat.findViewById(R.id.tv_chat_group_detail).performClick();
		GroupDetailsActivity details = follow(chat, GroupDetailsActivity.class);
		// The label shows the member count in brackets; 3 members give "全部群成员(3)". Waiting for it
		// means the details reflect the current member set.
		until(shows((TextView) details.findViewById(R.id.tv_group_details_members), "全部群成员(" + members + ")"));
		return details;
	}

	private static AllGroupMembers members(GroupDetailsActivity details) {
		((GridView) details.findViewById(R.id.gv_group_details_members)).performItemClick(null, 0, 0);
		// follow() checks that the started screen is AllGroupMembers and starts it with the same
		// extras.
		return follow(details, AllGroupMembers.class);
	}

	private static void longPress(ListView list, int position, int item) {
		// Calls the long-click listener directly with a row built by the adapter, then clicks an
		// entry in the newest dialog. Judging by the toasts in the test, item1 removes a member
		// and item2 blocks one.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(item).performClick();
	}

	@Test
	public void ownerRemovesAndBlocksMembers() throws Exception {
		group(ME, "6001", "外科群");
		EMStandIn.putGroup("6001", "外科群", yhb(ME), false);
		// FRIEND joins, and the session stays as FRIEND for the next steps.
		join(FRIEND, "6001");
		ListView mine = (ListView) start(GroupsActivity.class, new Intent()).findViewById(R.id.list);
		// FRIEND's own group list now holds this group.
		until(rows(mine, 1));
		// As a plain member, FRIEND gets a member list that cannot be long-pressed.
		assertFalse(((ListView) members(details("6001", 2)).findViewById(R.id.lv_activity_all_groupmembers)).isLongClickable());
		join(OTHER, "6001");

		// Back as ME, the owner: three members are listed, and the list accepts long presses.
		as(ME);
		GroupDetailsActivity details = details("6001", 3);
		AllGroupMembers activity = members(details);
		ListView list = (ListView) activity.findViewById(R.id.lv_activity_all_groupmembers);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(list.isLongClickable());

		// Row 1 is FRIEND. Removing FRIEND moves OTHER ("小王") into row 1.
		longPress(list, 1, R.id.tv_long_click_item1);
		until(toast("删除群成员成功"));
		assertFalse(EMGroupManager.getInstance().getGroup("6001").getMembers().contains(yhb(FRIEND)));
		assertEquals("小王", text(row(list, 1), R.id.tv_item_groupmember_name));

		// Blocking OTHER puts them on EMStandIn's block list and leaves ME alone, both in the list
		// and in the details count.
		longPress(list, 1, R.id.tv_long_click_item2);
		until(toast("移入黑名单成功"));
		assertTrue(EMGroupManager.getInstance().getBlockedUsers("6001").contains(yhb(OTHER)));
		assertEquals(1, list.getAdapter().getCount());
		details("6001", 1);

		// A tap on a member row opens that member's profile.
		clickRow(list, 0);
		assertEquals(PersonInfoActivity.class.getName(), next(activity).getComponent().getClassName());
	}
}
