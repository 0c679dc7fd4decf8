package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;
import com.gc.materialdesign.entities.ScheduleManagerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTest {

	@Test
	public void bookingPicksASearchedStudentAndAWay() throws Exception {
		storeLogin();
		AddAppointActivity add = start(AddAppointActivity.class, addAppoint(11, 12));
		assertEquals(2, ((ListView) add.findViewById(R.id.list_view_selected_time)).getCount());
		pickStudent(add, "张");
		assertEquals("张华", text(add, R.id.tv_name));
		assertEquals("科目三", text(add, R.id.tv_sbj));
		click(add, R.id.relative_way);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("其他预约", text(add, R.id.tv_way));
		click(add, R.id.btn_add);
		until(() -> "预约成功".equals(toast()));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		List<BackendServer.Booking> made = server.bookings.stream()
				.filter(b -> b.date.equals(TOMORROW) && (b.hour == 11 || b.hour == 12)).collect(Collectors.toList());
		assertEquals(2, made.size());
		for (BackendServer.Booking b : made) {
			assertEquals(101, b.userid);
			assertEquals(5, b.type);
		}
	}

	@Test
	public void bookingWithoutStudentOrWayIsRefused() throws Exception {
		storeLogin();
		AddAppointActivity add = start(AddAppointActivity.class, addAppoint(11));
		int before = server.bookings.size();
		click(add, R.id.btn_add);
		until(() -> "请选择学员".equals(toast()));
		pickStudent(add, "");
		click(add, R.id.btn_add);
		until(() -> "请选择预约方式".equals(toast()));
		assertEquals(before, server.bookings.size());
		assertEquals(0, server.slotType(1, TOMORROW, 11));
		assertEquals(0, shadowOf(add).getResultCode());
	}

	@Test
	public void studentsBookingsCancelWithAReasonAndOpenTheCheck() {
		storeLogin();
		Intent it = new Intent().putExtra("userid", 102).putExtra("username", "王芳").putExtra("subject", "2");
		UserAppointMentActivity ua = start(UserAppointMentActivity.class, it);
		AbsListView lv = ua.findViewById(R.id.list_view);
		untilRows(lv, 3);
		assertEquals("王芳的预约", text(ua, R.id.tile));
		int yyid = server.bookings.stream().filter(b -> b.userid == 102 && b.type == 4).findFirst().get().yyid;
		// ticked, then the cancel called off: the reload drops that tick
		row(lv, 2).findViewById(R.id.img_cir).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ua, R.id.linear_cancle);
		answerDialog(false);
		until(() -> !((CheckBox) row(lv, 2).findViewById(R.id.img_cir)).isChecked());
		row(lv, 1).findViewById(R.id.img_cir).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ua, R.id.linear_cancle);
		pickReason(2, true);
		answerDialog(true);
		untilRows(lv, 2);
		assertEquals("取消成功", toast());
		assertTrue(server.bookings.stream().noneMatch(b -> b.yyid == yyid));
		assertEquals(3, server.slotType(1, TOMORROW, 16));
		assertTrue(server.studentNotices.get(0), server.studentNotices.get(0).matches("102:.*预约已被教练取消，原因：休息"));

		tapRow(lv, 2);
		AppointCheckActivity check = next(ua, AppointCheckActivity.class);
		assertEquals("王芳", text(check, R.id.tv_name));
		assertEquals("2", text(check, R.id.tv_subject));
	}

	@Test
	public void emptyOrBrokenRepliesLeaveTheScreensUsable() throws Exception {
		storeLogin();
		Intent it = new Intent().putExtra("userid", 102).putExtra("username", "王芳").putExtra("subject", "2");
		UserAppointMentActivity ua = start(UserAppointMentActivity.class, it);
		AbsListView lv = ua.findViewById(R.id.list_view);
		untilRows(lv, 3);
		// a cancel that gets no answer leaves no box ticked
		garble("jl_yyqx", "");
		row(lv, 1).findViewById(R.id.img_cir).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ua, R.id.linear_cancle);
		pickReason(0, false);
		answerDialog(true);
		until(() -> "网络连接存在问题".equals(toast()));
		assertFalse(((CheckBox) row(lv, 1).findViewById(R.id.img_cir)).isChecked());
		pullAgainst(lv, "jl_yyone", "", "网络连接存在问题");
		pullAgainst(lv, "jl_yyone", "<html>服务器错误</html>", "网络连接存在问题");

		AddAppointActivity add = start(AddAppointActivity.class, addAppoint(11));
		click(add, R.id.relative_select);
		UserListActivity users = next(add, UserListActivity.class);
		AbsListView students = users.findViewById(R.id.list_view);
		untilRows(students, 4);
		pullAgainst(students, "get_user_jl", "", "网络连接存在问题");
		pullAgainst(students, "get_user_jl", "<html>服务器错误</html>", "网络连接存在问题");
		// a booking that gets no answer can be sent again
		garble("jl_yyadd", "");
		ShadowToast.reset();
		click(add, R.id.btn_add);
		until(() -> "网络连接存在问题".equals(toast()));
		assertTrue(add.findViewById(R.id.btn_add).isClickable());
	}

	/** The intent CalActivity gives AddAppointActivity for free slots of tomorrow. */
	private static Intent addAppoint(int... hours) throws Exception {
		ArrayList<ScheduleManagerItem> items = new ArrayList<ScheduleManagerItem>();
		for (int h : hours) {
			ScheduleManagerItem item = new ScheduleManagerItem();
			item.fromJson(new JSONObject().put("date", TOMORROW).put("xingqi", "").put("time", String.format("%02d:00", h))
					.put("type", 0).put("username", "").put("userid", 0).put("km", 0));
			items.add(item);
		}
		return new Intent().putExtra("jlid", 1).putExtra("data", items);
	}

	/** Opens the student picker, types key into its search (when given) and taps the first row. */
	private static void pickStudent(AddAppointActivity add, String key) {
		click(add, R.id.relative_select);
		UserListActivity users = next(add, UserListActivity.class);
		AbsListView lv = users.findViewById(R.id.list_view);
		untilRows(lv, 4);
		if (!key.isEmpty()) {
			((EditText) users.findViewById(R.id.edt_search)).setText(key);
			untilRows(lv, 1);
		}
		tapRow(lv, 1);
		shadowOf(add).receiveResult(users.getIntent(), shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
	}
}
