/*
 * Tests for the coach's rest times screen (MyRestActivity) and the feedback screen
 * (FeedBackActivity). Rest times are added through a dialog with three pickers that addDialog
 * fills by item index, and are deleted by tapping a row and confirming. Each test checks both the
 * list and server.rests. Sending feedback reloads the whole list, so server-side answers show up
 * too. A refresh against an empty or broken reply ends with the network-problem toast.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import com.dalvedor.ui.indicator.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RestFeedbackTest extends AppTest {

	@Test
	public void restTimesListAddAndDeleteByTapping() {
		storeLogin();
		MyRestActivity a = start(MyRestActivity.class);
		XListView list = (XListView) a.findViewById(R.id.list_view);
		untilRows(list, 2);
		assertEquals("星期日", rowText(list, 1, R.id.tv_day));
		assertEquals("12:00-14:00", rowText(list, 1, R.id.tv_time));
		assertEquals("每周", rowText(list, 1, R.id.tv_status));
		// Picker indexes map to values as the assertions show: week index 2 is 星期三 (xingqi 3),
		// start index 1 is 8:00 and end index 3 is 10:00. So an hour is its index plus 7.
		AlertDialog add = addDialog(a, 2, 1, 3);
		// Ticking box_once stores loop 0 and shows 仅一次. The new entry becomes rests[2] and row 3.
		add.findViewById(R.id.box_once).performClick();
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		untilRows(list, 3);
		assertEquals("星期三", rowText(list, 3, R.id.tv_day));
		assertEquals("8:00-10:00", rowText(list, 3, R.id.tv_time));
		assertEquals("仅一次", rowText(list, 3, R.id.tv_status));
		BackendServer.Rest r = server.rests.get(2);
		assertArrayEquals(new int[] { 1, 3, 8, 10, 0 }, new int[] { r.jlid, r.xingqi, r.start, r.end, r.loop });
		// the next dialog opens with 每周 ticked, and sends it
		addDialog(a, 4, 5, 7).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		untilRows(list, 4);
		assertEquals("每周", rowText(list, 4, R.id.tv_status));
		assertEquals(1, server.rests.get(3).loop);
		// The first entry's id is saved before the tap, so its removal can be checked by id
		// afterwards.
		int first = server.rests.get(0).id;
		// A row tap opens the delete confirmation, and a yes removes that entry from the server.
		tapRow(list, 1);
		answerDialog(true);
		untilRows(list, 3);
		assertEquals("星期三", rowText(list, 1, R.id.tv_day));
		assertTrue(server.rests.stream().noneMatch(x -> x.id == first));
	}

	@Test
	public void restEndNotAfterStartShowsServersMessage() {
		storeLogin();
		MyRestActivity a = start(MyRestActivity.class);
		XListView list = (XListView) a.findViewById(R.id.list_view);
		untilRows(list, 2);
		// Indexes 3 and 3 give 10:00 to 10:00, which the server refuses with its own message.
		// Nothing is added.
		addDialog(a, 0, 3, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "结束时间必须晚于开始时间".equals(toast()));
		assertEquals(2, server.rests.size());
		assertEquals(2, rows(list));
	}

	@Test
	public void feedbackSendReloadsTheListFromTheServer() {
		storeLogin();
		FeedBackActivity a = start(FeedBackActivity.class);
		XListView list = (XListView) a.findViewById(R.id.list_view);
		untilRows(list, 2);
		assertEquals("希望能记录学员的模拟考试成绩。", rowText(list, 2, R.id.coach_content));
		// Row 2 has no answer yet, so its school block is GONE.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.rl_school).getVisibility());
		// answered meanwhile: only a reload after sending shows it
		server.feedback.get(1).a = "下个版本会加入模拟考试成绩。";
		((EditText) a.findViewById(R.id.edt)).setText("能否增加夜间练车提醒？");
		click(a, R.id.btn_send);
		until(() -> "下个版本会加入模拟考试成绩。".equals(rowText(list, 2, R.id.school_content)));
		// After sending, the list has 3 rows: the new question is row 3 and the input is cleared.
		// The server stores the question as feedback[2].
		assertEquals(3, rows(list));
		assertEquals("能否增加夜间练车提醒？", rowText(list, 3, R.id.coach_content));
		assertEquals("", text(a, R.id.edt));
		assertEquals("能否增加夜间练车提醒？", server.feedback.get(2).q);
	}

	@Test
	public void feedbackRefreshEndsOnAnEmptyOrBrokenReply() throws Exception {
		storeLogin();
		FeedBackActivity a = start(FeedBackActivity.class);
		XListView list = (XListView) a.findViewById(R.id.list_view);
		untilRows(list, 2);
		// An empty reply keeps the 2 rows. The HTML reply that follows ends the refresh the same
		// way.
		pullAgainst(list, "jl_yijian", "", "网络连接存在问题");
		assertEquals(2, rows(list));
		pullAgainst(list, "jl_yijian", "<html>服务器错误</html>", "网络连接存在问题");
	}

	/** Opens the add dialog and picks the weekday, start and end items at these indexes. */
	private static AlertDialog addDialog(MyRestActivity a, int week, int start, int end) {
		click(a, R.id.rl_add_time);
		// The add dialog is kept here because each picker it opens becomes the latest alert
		// dialog.
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		int[][] picks = { { R.id.edt_week, week }, { R.id.editText2, start }, { R.id.edt_end_time, end } };
		for (int[] p : picks) {
			add.findViewById(p[0]).performClick();
			// The item is picked in the picker just opened, and idling lets its choice reach the
			// add dialog's field.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p[1]);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return add;
	}
}
