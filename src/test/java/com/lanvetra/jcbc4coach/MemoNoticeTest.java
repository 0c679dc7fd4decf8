/*
 * Robolectric tests for the school-notice list (SchoolNotificationActivity) and the memo list
 * (ReminderActivity). Each test first calls storeLogin, then starts the screen and waits for its
 * rows before acting through taps, the delete bar and the confirm dialog. The tests then check
 * both the list and the lists that AppTest's server keeps. Deleting a notice adds 1 to that
 * notice's hiddenFor and keeps the entry in server.notices, while deleting a memo removes it from
 * server.memos. The two helpers cover the delete-mode toggle and the memo editor round trip.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalvedor.ui.indicator.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MemoNoticeTest extends AppTest {

	@Test
	public void noticesListExpandSelectAndDelete() {
		storeLogin();
		SchoolNotificationActivity a = start(SchoolNotificationActivity.class);
		XListView list = (XListView) a.findViewById(R.id.list_view);
		// Row indexes start at 1 and show the server list newest first, so row 1 holds notices[2]
		// and row 3 holds notices[0].
		untilRows(list, 3);
		assertEquals(server.notices.get(2).body, rowText(list, 1, R.id.tv_body));
		assertEquals(server.notices.get(0).body, rowText(list, 3, R.id.tv_body));
		// Tapping a row expands only that row: its tv_body_all becomes visible and holds the full
		// body, while row 1 stays GONE.
		tapRow(list, 2);
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_body_all).getVisibility());
		assertEquals(server.notices.get(1).body, rowText(list, 2, R.id.tv_body_all));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_body_all).getVisibility());
		// title_right switches into delete mode, and linear_bottom, the bar with the select-all
		// and delete buttons, only shows up in that mode.
		click(a, R.id.title_right);
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_bottom).getVisibility());
		row(list, 1).findViewById(R.id.item_box).performClick();
		click(a, R.id.linear_delete);
		answerDialog(true);
		untilRows(list, 2);
		// Row 1 was notices[2], so only that entry gains 1 in hiddenFor and notices[1] is left
		// untouched.
		assertTrue(server.notices.get(2).hiddenFor.contains(1));
		assertTrue(server.notices.get(1).hiddenFor.isEmpty());
		// linear_all ticks every remaining row, and its label flips to 取消全选.
		click(a, R.id.linear_all);
		assertEquals("取消全选", text(a, R.id.tv_select));
		click(a, R.id.linear_delete);
		answerDialog(true);
		untilRows(list, 0);
		// After delete-all the list is empty, yet every notice is still on the server, now hidden
		// for 1.
		assertTrue(server.notices.stream().allMatch(n -> n.hiddenFor.contains(1)));
	}

	@Test
	public void memosListAddEditSelectAndDelete() {
		storeLogin();
		ReminderActivity a = start(ReminderActivity.class);
		XListView list = (XListView) a.findViewById(R.id.list_view);
		untilRows(list, 2);
		assertEquals("提醒张华带身份证参加科目三考试", rowText(list, 1, R.id.tv_message));
		// A new memo goes in through the RemindEdtActivity round trip in save. It is appended as
		// memos[2] and shows as row 1, so the list shows the newest memo first.
		click(a, R.id.linear_add);
		save(a, "周五前交训练记录");
		untilRows(list, 3);
		assertEquals("周五前交训练记录", rowText(list, 1, R.id.tv_message));
		assertEquals("周五前交训练记录", server.memos.get(2).body);
		// Tapping row 2 opens the editor filled with that memo's text, and save returns that text.
		// Saving an edit changes memos[1] in place, so the size stays 3.
		tapRow(list, 2);
		assertEquals("提醒张华带身份证参加科目三考试", save(a, "提醒张华带身份证和准考证"));
		until(() -> "提醒张华带身份证和准考证".equals(rowText(list, 2, R.id.tv_message)));
		assertEquals("提醒张华带身份证和准考证", server.memos.get(1).body);
		assertEquals(3, server.memos.size());
		click(a, R.id.title_right);
		// Only row 3 is ticked. The check below proves that its memo body is gone from the server.
		row(list, 3).findViewById(R.id.item_box).performClick();
		click(a, R.id.linear_delete);
		answerDialog(true);
		untilRows(list, 2);
		assertEquals(2, server.memos.size());
		assertTrue(server.memos.stream().noneMatch(m -> m.body.equals("周三下午带李明练习倒车入库")));
	}

	@Test
	public void deleteWithNothingSelectedIsRefused() {
		storeLogin();
		SchoolNotificationActivity n = start(SchoolNotificationActivity.class);
		untilRows((AbsListView) n.findViewById(R.id.list_view), 3);
		click(n, R.id.title_right);
		click(n, R.id.linear_delete);
		// With nothing ticked, delete only shows a toast. The second screen checks the same for
		// memos with its own wording.
		assertEquals("请您先选择要删除的驾校通知", toast());
		ReminderActivity m = start(ReminderActivity.class);
		untilRows((AbsListView) m.findViewById(R.id.list_view), 2);
		click(m, R.id.title_right);
		click(m, R.id.linear_delete);
		assertEquals("请您先选择要删除的备忘录", toast());
		// the delete request goes out only from the confirm dialog
		assertNull(ShadowDialog.getLatestDialog());
		// Neither refusal changed anything on the server.
		assertTrue(server.notices.stream().allMatch(x -> x.hiddenFor.isEmpty()));
		assertEquals(2, server.memos.size());
	}

	@Test
	public void deleteModeEnteredAgainStartsWithNothingTicked() throws Exception {
		storeLogin();
		// the boxes go and come back before the reload that leaving delete mode asks for
		SchoolNotificationActivity n = start(SchoolNotificationActivity.class);
		XListView notices = (XListView) n.findViewById(R.id.list_view);
		untilRows(notices, 3);
		// Each screen is checked on its own, and in both the re-entered box must come back
		// unticked.
		assertFalse(tickLeaveAndEnterAgain(n, notices).isChecked());
		ReminderActivity m = start(ReminderActivity.class);
		XListView memos = (XListView) m.findViewById(R.id.list_view);
		untilRows(memos, 2);
		assertFalse(tickLeaveAndEnterAgain(m, memos).isChecked());
		// a broken memo list ends the refresh
		pullAgainst(memos, "jl_bwllist", "<html>服务器错误</html>", "网络连接存在问题");
	}

	/** Ticks the first row in delete mode, leaves the mode and enters it again; the row's box. */
	private static CheckBox tickLeaveAndEnterAgain(Activity a, XListView list) {
		// The first tap enters delete mode, the box is ticked, the second tap leaves, and the
		// third enters again. The box is then looked up afresh from row 1.
		click(a, R.id.title_right);
		row(list, 1).findViewById(R.id.item_box).performClick();
		click(a, R.id.title_right);
		click(a, R.id.title_right);
		return (CheckBox) row(list, 1).findViewById(R.id.item_box);
	}

	/** In the RemindEdtActivity that a opened: types text, taps 完成 and hands the result back; returns the text it showed. */
	private static String save(ReminderActivity a, String body) {
		RemindEdtActivity e = next(a, RemindEdtActivity.class);
		EditText edt = (EditText) e.findViewById(R.id.edt_remind);
		// The editor's text is read before it is overwritten, so the caller can check what it was
		// filled with.
		String before = edt.getText().toString();
		edt.setText(body);
		click(e, R.id.title_right);
		// Tapping 完成 must finish the editor. Otherwise there would be no result to pass back.
		assertTrue(e.isFinishing());
		// Robolectric does not deliver a finished activity's result by itself, so the result code
		// and intent are handed to a's onActivityResult here.
		shadowOf(a).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		return before;
	}
}
