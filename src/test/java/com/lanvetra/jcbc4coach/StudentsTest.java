/*
 * Drives the coach app's student screens under Robolectric against the seeded in-memory server
 * held in the server field: the student list with search and swipe, approving a student's pending
 * bookings, the detail page with calling and deleting, and the add-student form with its pickers,
 * photo and rejected input. Each test first stores a login and opens an activity. It then polls
 * with until or untilRows, because the screens fill from server replies that arrive later. Reads
 * of server lists that a request may still be changing are wrapped in synchronized (server).
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;

import backend.BackendServer;
import com.gc.materialdesign.views.CustomListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.Period;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StudentsTest extends AppTest {

	@Test
	public void studentsListSearchSwipeAddAndOpen() throws Exception {
		storeLogin();
		// The first seeded student, 李明, has three bookings waiting for review: today at 9 and
		// tomorrow at 9 and 10.
		BackendServer.Student li = server.students.get(0);
		UserManagerActivity um = start(UserManagerActivity.class);
		CustomListView list = (CustomListView) um.findViewById(R.id.list_view);
		// The four seeded students; the asserts show the first student at position 1.
		untilRows(list, 4);
		assertEquals("李明", rowText(list, 1, R.id.tv_name));
		assertEquals("科目二", rowText(list, 1, R.id.tv_subject));
		EditText search = (EditText) um.findViewById(R.id.edt_search);
		// The server matches the key against name or phone, so "张" leaves only 张华.
		search.setText("张");
		untilRows(list, 1);
		assertEquals("张华", rowText(list, 1, R.id.tv_name));
		search.setText("");
		untilRows(list, 4);
		// The swipe reveals the row's booking action, which 李明 has while he has bookings waiting
		// for review.
		swipeLeft(list, 1).findViewById(R.id.tv_appoint).performClick();
		AppointCheckActivity check = next(um, AppointCheckActivity.class);
		assertEquals(li.userid, check.getIntent().getIntExtra("userid", 0));
		assertEquals("李明", text(check, R.id.tv_name));
		AbsListView slots = check.findViewById(R.id.list_view);
		// One row for each of 李明's three pending bookings.
		untilRows(slots, 3);
		for (int i = 1; i <= 3; i++) {
			row(slots, i).findViewById(R.id.img_cir).performClick();
		}
		// Lets the three check clicks settle before the pass button reads the selection.
		shadowOf(Looper.getMainLooper()).idle();
		click(check, R.id.linear_pass);
		answerDialog(true);
		// Once every checked booking is approved, none are left waiting.
		untilRows(slots, 0);
		back(um, check);
		// With no pending booking left, the row's booking action is hidden.
		until(() -> row(list, 1).findViewById(R.id.tv_appoint).getVisibility() == View.GONE);
		tapRow(list, 1);
		StudentDetailActivity detail = next(um, StudentDetailActivity.class);
		assertEquals(li.userid, detail.getIntent().getIntExtra("userid", 0));
		until(() -> "李明".equals(text(detail, R.id.tv_student_name)));
		click(detail, R.id.title_more);
		answerDialog(true);
		// Confirming the delete is checked on the server, because the request finishes off the
		// main thread.
		until(() -> {
			synchronized (server) {
				return server.students.size() == 3;
			}
		});
		back(um, detail);
		untilRows(list, 3);
		// With 李明 gone, 张华 moves up to the first row.
		assertEquals("张华", rowText(list, 1, R.id.tv_name));

		click(um, R.id.title_more);
		AddUserActivity add = next(um, AddUserActivity.class);
		fill(add, "13900000009");
		click(add, R.id.linear_sex);
		// Item 1 of the sex picker is 男, which the server stores as "1".
		pickItem(1);
		click(add, R.id.linear_birthday);
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2002, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(add, R.id.linear_subject);
		// Item 2 is 科目三, which is stored as km 2 (km counts 科目一 as 0).
		pickItem(2);
		assertEquals("男 2002-03-04 科目三",
				text(add, R.id.tv_sex) + " " + text(add, R.id.tv_birthday) + " " + text(add, R.id.tv_subject));
		pickPhoto(add);
		click(add, R.id.btn_add);
		until(() -> "添加成功".equals(toast()));
		next(add, AddUserActivity.class);
		assertTrue(add.isFinishing());
		back(um, add);
		untilRows(list, 4);
		// After one delete and one add, the new student is the fourth entry.
		BackendServer.Student s = server.students.get(3);
		assertEquals("陈晨|13900000009|1|2002-03-04|2|330106200203041234|1|40|30", String.join("|", s.realname, s.phone,
				s.sex, s.birthday, "" + s.km, s.idcard, "" + s.jlid, "" + s.yyxs, "" + s.syxs));
		// The server names the photo .png only for PNG bytes, so this JPEG crop is served as .jpg.
		assertTrue(s.photo, s.photo.endsWith("/photo/user" + s.userid + ".jpg"));
	}

	@Test
	public void addUserRefusesIncompleteFormAndUsedPhone() throws Exception {
		storeLogin();
		AddUserActivity add = start(AddUserActivity.class, new Intent().putExtra("jlid", 1));
		((EditText) add.findViewById(R.id.edt_name)).setText("陈晨");
		click(add, R.id.btn_add);
		assertEquals("填写的信息不完整", toast());
		// a sent request would leave the button disabled until the reply
		assertTrue(add.findViewById(R.id.btn_add).isClickable());
		// 张华's phone is already used under the same coach, so the server refuses it.
		fill(add, server.students.get(1).phone);
		click(add, R.id.btn_add);
		until(() -> "该手机号已存在".equals(toast()));
		assertTrue(add.findViewById(R.id.btn_add).isClickable());
		assertFalse(add.isFinishing());
		// Neither refused add created a student.
		assertEquals(4, server.students.size());
		// an add that gets no answer can be sent again
		garble("jl_add_user", "");
		click(add, R.id.btn_add);
		until(() -> "网络连接存在问题".equals(toast()));
		assertTrue(add.findViewById(R.id.btn_add).isClickable());
	}

	@Test
	public void studentsRefreshEndsOnAnEmptyOrBrokenReply() throws Exception {
		storeLogin();
		UserManagerActivity um = start(UserManagerActivity.class);
		CustomListView list = (CustomListView) um.findViewById(R.id.list_view);
		untilRows(list, 4);
		// Neither an empty nor a non-JSON reply may clear the rows already shown.
		pullAgainst(list, "get_user_jl", "", "网络连接存在问题");
		assertEquals(4, rows(list));
		pullAgainst(list, "get_user_jl", "<html>服务器错误</html>", "网络连接存在问题");
	}

	@Test
	public void studentDetailShowsOpensBookingsCallsAndDeletes() {
		storeLogin();
		BackendServer.Student li = server.students.get(0);
		StudentDetailActivity d = start(StudentDetailActivity.class,
				new Intent().putExtra("userid", li.userid).putExtra("hasappoint", 1));
		until(() -> "李明".equals(text(d, R.id.tv_student_name)));
		// Computed from 李明's seeded birthday, so the assert holds on any day.
		int age = Period.between(LocalDate.of(2000, 5, 12), LocalDate.now()).getYears();
		int[] ids = { R.id.tv_student_phone, R.id.tv_student_subject, R.id.tv_student_sex, R.id.tv_student_age,
				R.id.tv_student_IDcard, R.id.tv_student_addr, R.id.tv_total_time, R.id.tv_remain_time, R.id.tv_appoint };
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			shown[i] = text(d, ids[i]);
		}
		// 李明 is seeded with km 1 (科目二), sex "1", 20 booked and 12 remaining hours; "有约待审核" follows
		// the hasappoint 1 extra.
		assertArrayEquals(new String[] { "13900000001", "科目二", "男", "" + age, "330106200005121234", "杭州市拱墅区", "20",
				"12", "有约待审核" }, shown);
		click(d, R.id.rl_appoint);
		UserAppointMentActivity bookings = next(d, UserAppointMentActivity.class);
		assertEquals("李明的预约", text(bookings, R.id.tile));
		// The bookings screen shows all three of 李明's bookings.
		untilRows((AbsListView) bookings.findViewById(R.id.list_view), 3);
		click(d, R.id.rl_call);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		click(d, R.id.title_more);
		answerDialog(true);
		assertTrue(d.isFinishing());
		until(() -> {
			synchronized (server) {
				return server.students.stream().noneMatch(s -> s.userid == li.userid);
			}
		});
		// Deleting a student also removes his bookings on the server.
		assertTrue(server.bookings.stream().noneMatch(b -> b.userid == li.userid));
	}

	/** Fills the add form's text fields (the subject, sex and birthday pickers aside). */
	private static void fill(AddUserActivity add, String phone) {
		// The six text fields, in the same order as the values below; only the phone changes
		// between tests.
		int[] ids = { R.id.edt_name, R.id.edt_phone, R.id.edt_identify, R.id.edt_address, R.id.edt_all_time,
				R.id.edt_rest_time };
		String[] values = { "陈晨", phone, "330106200203041234", "杭州市西湖区", "40", "30" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) add.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static void pickItem(int index) {
		// Idling runs the item click's callbacks, so the chosen value shows before the next
		// assert.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a photo from the gallery and hands back the crop, as the picker and crop activities would. */
	private static void pickPhoto(AddUserActivity add) throws Exception {
		click(add, R.id.rl_set_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectPhoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// The gallery pick must come first; its result starts the crop request below.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A 160x160 JPEG is written as small.jpg in external storage before the crop result
		// arrives; that result carries only a true data extra.
		BufferedImage im = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(im, "jpg", new File(Environment.getExternalStorageDirectory(), "small.jpg"));
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", true));
	}

	/** Drags the row at position leftwards across the list, as a finger would. */
	private static View swipeLeft(CustomListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// Child views are indexed from the first visible row, not from the adapter position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The swipe starts 10 px inside the right edge, halfway down the row.
		float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Six moves, 10 ms apart and 50 px each, carry the finger 300 px left before it lifts.
		for (int i = 1; i <= 6; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x - 300, y, 0));
		// A finished swipe leaves the row scrolled 200 px to the left.
		assertEquals(200, row.getScrollX());
		return row;
	}
}
