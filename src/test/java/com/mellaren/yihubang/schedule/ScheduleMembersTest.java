/*
 * Drives the roster-member screens through Robolectric and checks both their UI and the tables
 * behind them. Each test seeds rows with Sched's member and duty helpers, opens an activity, and
 * clicks through its list rows and dialogs. It then reads back adapter counts and DAO rows to
 * confirm what was stored. The member list always ends with an extra add row, so its adapter count
 * is one more than the number of members. The last test runs the test screen and the member screen
 * against the same database file, creating the file from each side in turn.
 */
package com.mellaren.yihubang.schedule;

import static com.mellaren.yihubang.schedule.Sched.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.main.TaskUserDaoTestActivity;
import com.mellaren.yihubang.main.schedule.EditTaskUserActivity;
import com.mellaren.yihubang.main.schedule.ScheduleUserActivity;
import com.mellaren.yihubang.main.schedule.week.WeekActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Roster members: the member screen, the orphan full-screen editor, the test screen. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMembersTest {

	@Before
	public void setUp() throws Exception {
		fresh();
	}

	/**
	 * Reads the member table straight from TaskUserDao, so assertions see what was persisted
	 * rather than what the adapter shows.
	 */
	private static List<TaskUserInfo> members() {
		return TaskUserDao.getInstance(app()).getAllUserInfo();
	}

	@Test
	public void membersAreAddedEditedAndDeletedWithTheirDuties() {
		// One member with one duty, so the test can check that a phone change moves the duty and a
		// delete removes it.
		member("13900000001", "王");
		duty("13900000001", "王", "2026-03-02", 1, "08:00", "17:00");
		ActivityController<ScheduleUserActivity> c = Robolectric.buildActivity(ScheduleUserActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.lv_activity_scheduleuser);
		assertEquals(2, list.getAdapter().getCount()); // 王 + the add row

		// Index 1 is the add row here because the single member occupies index 0; the click opens
		// the add dialog, which dialog() then returns.
		itemClick(list, 1); // the add row
		Dialog add = dialog();
		type(add, R.id.et_dialog_username, "李");
		type(add, R.id.et_dialog_phonenumeber, "13900000002");
		click(add, R.id.btn_dialog_add);
		// A successful add closes the dialog and grows the list from 2 to 3 rows: two members plus
		// the add row.
		assertFalse(add.isShowing());
		assertEquals(3, list.getAdapter().getCount());

		itemClick(list, 0); // edit 王: new name and phone; her duties follow
		Dialog edit = dialog();
		type(edit, R.id.et_updatedialog_username, "王二");
		type(edit, R.id.et_updatedialog_phonenumeber, "13900000003");
		click(edit, R.id.btn_updatedialog_add);
		assertFalse(edit.isShowing());
		assertEquals("王二", ((TaskUserInfo) list.getAdapter().getItem(0)).getUserName());
		// The duty was stored under the old phone, so finding it under the new phone for the same
		// day shows the edit rewrote the duty's phone too.
		assertEquals(1, DutyDao.getInstance(app()).getCurrentContent("13900000003", "2026-03-02").size());

		// A long press opens a menu dialog whose first item deletes the member.
		itemLongClick(list, 0);
		click(dialog(), R.id.tv_long_click_item1); // 删除组员
		assertEquals(1, members().size());
		assertEquals("李", members().get(0).getUserName());
		// Deleting the member also removes their duties, so the lookup under the new phone comes
		// back empty.
		assertTrue(DutyDao.getInstance(app()).getCurrentContent("13900000003", "2026-03-02").isEmpty());

		// Leaving with back sets result code 4001, the same code the week page's tests feed back
		// to make it reload the roster.
		c.get().onBackPressed();
		assertEquals(4001, shadowOf(c.get()).getResultCode());
	}

	@Test
	public void aPhoneAnotherMemberUsesIsRefused() {
		// With two members, the add row sits at index 2 and the second member at index 1.
		member("13900000001", "王");
		member("13900000002", "李");
		ScheduleUserActivity activity = Robolectric.buildActivity(ScheduleUserActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_activity_scheduleuser);

		itemClick(list, 2);
		Dialog add = dialog();
		type(add, R.id.et_dialog_username, "赵");
		type(add, R.id.et_dialog_phonenumeber, "13900000001");
		click(add, R.id.btn_dialog_add);
		// The add path refuses the clash with its own toast text and leaves the dialog open for
		// another try.
		assertEquals("手机号已被占用", toast());
		assertTrue(add.isShowing());

		itemClick(list, 1);
		Dialog edit = dialog();
		type(edit, R.id.et_updatedialog_phonenumeber, "13900000001");
		click(edit, R.id.btn_updatedialog_add);
		// The edit path uses a different toast text; either way the table is unchanged, with two
		// members and the second still on its own phone.
		assertEquals("该手机号已被使用", toast());
		assertEquals(2, members().size());
		assertEquals("13900000002", members().get(1).getPhoneNumber());
	}

	@Test
	public void theFullScreenEditorAddsAndEditsAMemberAndWeekActivityOpens() {
		// Opened without extras, the editor adds a new member; clicking the finish view saves it
		// and sets result code 1.
		EditTaskUserActivity add = Robolectric.buildActivity(EditTaskUserActivity.class).setup().get();
		((android.widget.EditText) add.findViewById(R.id.et_edituser_username)).setText("周");
		((android.widget.EditText) add.findViewById(R.id.et_edituser_phonenumber)).setText("13900000005");
		add.findViewById(R.id.tv_edittask_user).performClick();
		assertEquals(1, shadowOf(add).getResultCode());
		assertEquals("周", members().get(0).getUserName());

		// The "flag" extra set to true, together with the member's current name and phone, opens
		// the same editor in edit mode for that member.
		Intent intent = new Intent(app(), EditTaskUserActivity.class).putExtra("flag", true)
				.putExtra("username", "周").putExtra("phonenumber", "13900000005");
		EditTaskUserActivity edit = Robolectric.buildActivity(EditTaskUserActivity.class, intent).setup().get();
		((android.widget.EditText) edit.findViewById(R.id.et_edituser_username)).setText("周五");
		edit.findViewById(R.id.tv_edittask_user).performClick();
		assertEquals(1, shadowOf(edit).getResultCode());
		assertEquals("周五", members().get(0).getUserName());

		// WeekActivity is only checked to open and get a window.
		assertNotNull(Robolectric.buildActivity(WeekActivity.class).setup().get().getWindow());
	}

	/**
	 * The test screen uses the other version's DAO and DB helper on the same file: it works after the
	 * program made the file and the program's screens still work after it made it first.
	 */
	@Test
	public void theOtherVersionsTestScreenSharesTheMemberTableInEitherOrder() throws Exception {
		// Run first on a fresh file, the test screen's 插入 button writes a member named testuser,
		// and the program's own type DAO still reads its seeded first row from that file.
		TaskUserDaoTestActivity first = Robolectric.buildActivity(TaskUserDaoTestActivity.class).setup().get();
		clickText(first, "插入");
		assertEquals("testuser", members().get(0).getUserName());
		assertEquals("icon_mask_morning", ScheduleTypeDao.getInstance(app()).getAllScheduleTypeInfos().get(0).getImageName());

		// The second round deletes yhb.db after fresh() and adds a member from the program's side
		// before the test screen opens on that file.
		fresh();
		app().deleteDatabase("yhb.db");
		member("13900000001", "王");
		TaskUserDaoTestActivity after = Robolectric.buildActivity(TaskUserDaoTestActivity.class).setup().get();
		// The steps run as insert, update, then existence check; afterwards the table holds the
		// first member plus the test screen's row, which the update leaves as testuser2.
		clickText(after, "插入");
		clickText(after, "修改");
		clickText(after, "是否存在");
		assertEquals(2, members().size());
		assertEquals("testuser2", members().get(1).getUserName());
		ListView list = (ListView) Robolectric.buildActivity(ScheduleUserActivity.class).setup().get()
				.findViewById(R.id.lv_activity_scheduleuser);
		// The member screen still lists both members plus the add row.
		assertEquals(3, list.getAdapter().getCount());
	}
}
