/*
 * Tests the duty type screens: the list with its long-press delete and its add limit, and the
 * single-type editor with its icon picker and time pickers. Each test starts from five seeded
 * types, listed with 白班 at index 0. addType() inserts more straight through the DAO, taking each
 * icon from ScheduleTypeInit. Editors are built by hand from the intents the list screen starts,
 * and their results are passed back with receiveResult. Saved rows are checked through the DAO.
 */
package com.mellaren.yihubang.schedule;

import static com.mellaren.yihubang.schedule.Sched.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.main.domain.ScheduleIconInfo;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.schedule.week.EditScheduleSelectIcon;
import com.mellaren.yihubang.main.schedule.week.EditScheduleTypeActivity;
import com.mellaren.yihubang.main.schedule.week.EditScheduleTypeInfoActivity;
import com.mellaren.yihubang.main.schedule.week.VoiceSettingActivity;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Duty types: the list, one type's editor with its icon picker. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTypesTest {

	@Before
	public void setUp() throws Exception {
		fresh();
	}

	/**
	 * Reads types as stored, in the DAO's order, which the index-based assertions rely on.
	 */
	private static List<ScheduleTypeInfo> types() {
		return ScheduleTypeDao.getInstance(app()).getAllScheduleTypeInfos();
	}

	/**
	 * Inserts a type with fixed times and a title built from its number, so type 7 is titled 班7;
	 * the icon id and name come from ScheduleTypeInit for that number.
	 */
	private static void addType(int type) {
		ScheduleTypeInfo info = new ScheduleTypeInfo();
		info.setScheduleType(type);
		info.setImageId(ScheduleTypeInit.getImageId(type));
		info.setImageName(ScheduleTypeInit.getImageName(type));
		info.setTitle("班" + type);
		info.setStartTime("9:00");
		info.setEndTime("10:00");
		ScheduleTypeDao.getInstance(app()).insertNewType(info);
	}

	@Test
	public void typesAreListedAndALongPressDeletesOne() {
		EditScheduleTypeActivity activity = Robolectric.buildActivity(EditScheduleTypeActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_scheduletype_list);
		// Five seeded types and no extra add row in this list.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("白班", ((ScheduleTypeInfo) list.getAdapter().getItem(0)).getTitle());

		itemLongClick(list, 0);
		click(dialog(), R.id.tv_long_click_item1); // 删除
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(4, types().size());
		// The delete also clears the type from ScheduleTypeInit's lookup, which now returns null
		// for type 1.
		assertNull(ScheduleTypeInit.getScheduleTypeInfo(1));

		// After the delete, row 0 holds the former second type, 夜班, which is passed to the editor
		// as the serializable "info" extra.
		itemClick(list, 0); // a row opens its editor with the type
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditScheduleTypeInfoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("夜班", ((ScheduleTypeInfo) edit.getSerializableExtra("info")).getTitle());

		activity.onBackPressed(); // system back reports the change
		assertEquals(4001, shadowOf(activity).getResultCode());
	}

	@Test
	public void atSeventeenTypesNoMoreCanBeAdded() {
		// Types 6 to 16 on top of the five seeded ones make 16, one below the limit, so 添加 still
		// opens the editor.
		for (int type = 6; type <= 16; type++) {
			addType(type);
		}
		EditScheduleTypeActivity activity = Robolectric.buildActivity(EditScheduleTypeActivity.class).setup().get();
		clickText(activity, "添加");
		assertEquals(EditScheduleTypeInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The seventeenth type reaches the limit; a newly built list screen then refuses with a
		// toast and starts nothing.
		addType(17);
		activity = Robolectric.buildActivity(EditScheduleTypeActivity.class).setup().get();
		clickText(activity, "添加");
		assertEquals("已添加全部值班类型", toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Clicks the row with the given text, sets the time on the TimePickerDialog it opens, confirms
	 * with the positive button, and idles so the row updates.
	 */
	private static void pickTime(EditScheduleTypeInfoActivity activity, String row, int hour, int minute) {
		clickText(activity, row);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aNewTypeGetsTitleTimesAndAFreeIcon() {
		EditScheduleTypeInfoActivity activity = Robolectric.buildActivity(EditScheduleTypeInfoActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_scheduleweek_title)).setText("培训");
		// A new type's finish view stays unclickable until an icon and both times are chosen, even
		// with a title typed.
		assertFalse(activity.findViewById(R.id.tv_editscheduletype_finish).isClickable()); // waits for icon and times

		clickText(activity, "图标");
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditScheduleSelectIcon.class.getName(), pick.getComponent().getClassName());
		EditScheduleSelectIcon icons = Robolectric.buildActivity(EditScheduleSelectIcon.class, pick).setup().get();
		ListView list = (ListView) icons.findViewById(R.id.lv_scheduletype_list_selecticon);
		assertEquals(12, list.getAdapter().getCount()); // the five seeded types' icons are left out
		for (int i = 0; i < 12; i++) {
			// None of the offered icons use the icon_mask names that the seeded types hold.
			assertFalse(((ScheduleIconInfo) list.getAdapter().getItem(i)).getImageName().startsWith("icon_mask"));
		}
		// Selecting row 1 marks it selected; 确定 then returns result 1 with the choice, which is
		// handed back to the editor by hand.
		itemClick(list, 1);
		assertTrue(((ScheduleIconInfo) list.getAdapter().getItem(1)).isSelected());
		clickText(icons, "确定");
		assertEquals(1, shadowOf(icons).getResultCode());
		shadowOf(activity).receiveResult(pick, 1, shadowOf(icons).getResultIntent());

		pickTime(activity, "开始时间", 22, 0);
		pickTime(activity, "结束时间", 6, 30);
		// With title, icon and both times set, finish becomes clickable, and saving returns result
		// 2.
		assertTrue(activity.findViewById(R.id.tv_editscheduletype_finish).isClickable());
		activity.findViewById(R.id.tv_editscheduletype_finish).performClick();
		assertEquals(2, shadowOf(activity).getResultCode());
		// The new type is appended after the five seeded ones, at index 5.
		ScheduleTypeInfo saved = types().get(5);
		assertEquals("培训", saved.getTitle());
		assertEquals(7, saved.getScheduleType()); // type follows the icon: ic_list_b_normal
		assertEquals("ic_list_b_normal", saved.getImageName());
		// Hours are not zero-padded: the end time is stored as 6:30, not 06:30.
		assertEquals("22:00", saved.getStartTime());
		assertEquals("6:30", saved.getEndTime());

		// 提醒声音 starts VoiceSettingActivity, which is only checked to build.
		clickText(activity, "提醒声音");
		assertEquals(VoiceSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Robolectric.buildActivity(VoiceSettingActivity.class).setup();
	}

	@Test
	public void editingATypeKeepsItsIconAndChangesItsTitle() {
		// Opening the editor with the second seeded type as the "info" extra puts it in edit mode
		// for that type.
		Intent intent = new Intent(app(), EditScheduleTypeInfoActivity.class).putExtra("info", types().get(1));
		EditScheduleTypeInfoActivity activity = Robolectric.buildActivity(EditScheduleTypeInfoActivity.class, intent)
				.setup().get();
		((EditText) activity.findViewById(R.id.et_scheduleweek_title)).setText("大夜");
		activity.findViewById(R.id.tv_editscheduletype_finish).performClick();
		assertEquals(2, shadowOf(activity).getResultCode());
		// Editing replaces the row rather than adding one, so there are still five types.
		assertEquals(5, types().size());
		assertEquals("大夜", types().get(1).getTitle());
		assertEquals(2, types().get(1).getScheduleType()); // not type 1, the fallback of an unknown icon
		// The first type is left untouched.
		assertEquals("白班", types().get(0).getTitle());
	}
}
