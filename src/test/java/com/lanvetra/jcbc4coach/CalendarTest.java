/*
 * Robolectric tests drive CalActivity and the screens it opens through the day calendar, its date
 * popup, slot taps, the lock, unlock and booking actions and the week grid. Each test checks what
 * the slot rows show and what the test server records for a slot through server.slotType. Slot
 * rows are addressed by hour: slotText and checkSlot map an hour to list position hour minus 6. So
 * 07:00 is position 1, 10:00 is position 4 and 21:00 is position 15.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;

public class CalendarTest extends AppTest {

	@Test
	public void dayCalendarShowsSlotsPicksAnotherDayAndReturnsToday() throws Exception {
		storeLogin();
		CalActivity cal = start(CalActivity.class);
		AbsListView lv = cal.findViewById(R.id.lvList);
		// Each test waits for the list to reach 15 rows before reading it, because the slots
		// arrive from the server after the activity starts.
		untilRows(lv, 15);
		assertEquals(TODAY, text(cal, R.id.tvDate));
		assertEquals("07:00", slotText(lv, 7, R.id.tvTime));
		assertEquals("空闲", slotText(lv, 7, R.id.tvFree));
		assertEquals("李明", slotText(lv, 9, R.id.tvName));
		assertEquals("(待审核)", slotText(lv, 9, R.id.tvRemark));
		assertEquals("不可预约", slotText(lv, 10, R.id.tvFree));
		assertEquals("(已电话预约)", slotText(lv, 14, R.id.tvRemark));

		// pickDay(cal, 1) picks tomorrow. The wait below ends only when tomorrow's 10:00 row shows
		// 李明, so the assertions after it read tomorrow's slots and not today's.
		pickDay(cal, 1);
		until(() -> "李明".equals(slotText(lv, 10, R.id.tvName)));
		assertEquals(TOMORROW, text(cal, R.id.tvDate));
		assertEquals("返回今天", text(cal, R.id.tv_today));
		assertEquals("王芳", slotText(lv, 16, R.id.tvName));

		click(cal, R.id.tv_today);
		until(() -> "不可预约".equals(slotText(lv, 10, R.id.tvFree)));
		assertEquals(TODAY, text(cal, R.id.tvDate));
		assertEquals("今天", text(cal, R.id.tv_today));
	}

	@Test
	public void tappedSlotsOpenTheCheckUnlockOrOpenTheStudentsBookings() {
		storeLogin();
		CalActivity cal = start(CalActivity.class);
		AbsListView lv = cal.findViewById(R.id.lvList);
		untilRows(lv, 15);
		// 9 - 6 is the 09:00 row. The test expects it to open the review screen for 李明 with userid
		// 100, while the 08:00 row opens 张华's bookings with userid 101.
		tapRow(lv, 9 - 6);
		Intent check = shadowOf(cal).getNextStartedActivity();
		assertEquals(AppointCheckActivity.class.getName(), check.getComponent().getClassName());
		assertEquals(100, check.getIntExtra("userid", 0));
		assertEquals("李明", check.getStringExtra("username"));

		tapRow(lv, 8 - 6);
		Intent bookings = shadowOf(cal).getNextStartedActivity();
		assertEquals(UserAppointMentActivity.class.getName(), bookings.getComponent().getClassName());
		assertEquals(101, bookings.getIntExtra("userid", 0));
		assertEquals("张华", bookings.getStringExtra("username"));

		// 10:00 is the slot that is not bookable. Tapping it asks for confirmation, and once the
		// dialog is accepted the server must report type 0 (free) for it.
		tapRow(lv, 10 - 6);
		answerDialog(true);
		until(() -> "空闲".equals(slotText(lv, 10, R.id.tvFree)));
		assertEquals(0, server.slotType(1, TODAY, 10));
		assertEquals("解锁成功", toast());
	}

	@Test
	public void unlockAndRecycledRowsKeepToTheSlotTapped() throws Exception {
		storeLogin();
		CalActivity cal = start(CalActivity.class);
		AbsListView lv = cal.findViewById(R.id.lvList);
		untilRows(lv, 15);
		// the row that showed free 11:00 now shows locked 10:00: its lock ticks nothing
		View r = lv.getAdapter().getView(11 - 6, null, lv);
		// Handing r back as the convertView makes the adapter rebind the view it built for free
		// 11:00 to locked 10:00. The click must neither show the bottom bar nor leave the 11:00
		// row checked.
		lv.getAdapter().getView(10 - 6, r, lv).findViewById(R.id.ivRadio).performClick();
		assertEquals(View.GONE, cal.findViewById(R.id.linear_bottom).getVisibility());
		assertFalse(((CheckBox) row(lv, 11 - 6).findViewById(R.id.ivRadio)).isChecked());
		// another day's slots arrive while today's 10:00 waits for the unlock's confirmation
		pickDay(cal, 2);
		// The tap happens after the popup pick, while the day after tomorrow's slots are still
		// loading. The assertions below show the unlock went to today's 10:00, and that the other
		// day's 08:00 kept type 2.
		tapRow(lv, 10 - 6);
		until(() -> "不可预约".equals(slotText(lv, 8, R.id.tvFree)));
		answerDialog(true);
		until(() -> "解锁成功".equals(toast()));
		assertEquals(0, server.slotType(1, TODAY, 10));
		assertEquals(2, server.slotType(1, LocalDate.now().plusDays(2).toString(), 8));
	}

	@Test
	public void selectedFreeSlotsBecomeNotBookable() {
		storeLogin();
		CalActivity cal = start(CalActivity.class);
		AbsListView lv = cal.findViewById(R.id.lvList);
		untilRows(lv, 15);
		// Two free slots are checked, which brings up the bottom bar. 13:00 is left unchecked on
		// purpose: its type must stay 0, proving only the checked slots were sent.
		checkSlot(lv, 11);
		checkSlot(lv, 12);
		assertEquals(View.VISIBLE, cal.findViewById(R.id.linear_bottom).getVisibility());
		click(cal, R.id.linear_no);
		answerDialog(true);
		until(() -> "不可预约".equals(slotText(lv, 12, R.id.tvFree)));
		assertEquals("不可预约", slotText(lv, 11, R.id.tvFree));
		assertEquals(2, server.slotType(1, TODAY, 11));
		assertEquals(2, server.slotType(1, TODAY, 12));
		assertEquals(0, server.slotType(1, TODAY, 13));
	}

	@Test
	public void bookingFromAPickedDayReloadsThatDay() throws Exception {
		storeLogin();
		CalActivity cal = start(CalActivity.class);
		AbsListView lv = cal.findViewById(R.id.lvList);
		untilRows(lv, 15);
		pickDay(cal, 1);
		until(() -> "李明".equals(slotText(lv, 10, R.id.tvName)));
		checkSlot(lv, 11);
		checkSlot(lv, 12);
		click(cal, R.id.linear_yes);
		// The add screen lists one entry per checked slot, so two.
		AddAppointActivity add = next(cal, AddAppointActivity.class);
		assertEquals(2, ((ListView) add.findViewById(R.id.list_view_selected_time)).getCount());

		click(add, R.id.relative_select);
		UserListActivity users = next(add, UserListActivity.class);
		AbsListView students = users.findViewById(R.id.list_view);
		untilRows(students, 4);
		tapRow(students, 4);
		// The picked student's result is handed back to the add screen by hand. The same is done
		// for the calendar below, so that each activity's onActivityResult runs.
		shadowOf(add).receiveResult(users.getIntent(), shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
		click(add, R.id.relative_way);
		// Item 0 of the way dialog is the choice the calendar later shows as "(已电话预约)" on the
		// booked 12:00 slot.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(add, R.id.btn_add);
		until(() -> "预约成功".equals(toast()));

		shadowOf(cal).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		until(() -> "赵强".equals(slotText(lv, 11, R.id.tvName)));
		assertEquals("(已电话预约)", slotText(lv, 12, R.id.tvRemark));
		// After the booking the calendar must reload the day that was picked, tomorrow, and clear
		// its selection so the bottom bar is gone.
		assertEquals(TOMORROW, text(cal, R.id.tvDate));
		assertEquals(View.GONE, cal.findViewById(R.id.linear_bottom).getVisibility());
	}

	@Test
	public void weekPreviewGridShowsTheServersSlotTypes() {
		storeLogin();
		CalActivity cal = start(CalActivity.class);
		click(cal, R.id.ivMore);
		ScheduleActivity week = next(cal, ScheduleActivity.class);
		AbsListView grid = week.findViewById(R.id.list_view);
		untilRows(grid, 15);
		assertEquals("今天", text(week, R.id.tv10));
		assertEquals(TOMORROW, text(week, R.id.tv20));
		assertEquals(LocalDate.now().plusDays(6).toString(), text(week, R.id.tv70));
		// Indexed by slot type 0 to 5. For example, a slot of type 2 must be painted rgb(184, 191,
		// 198), and a free slot of type 0 white.
		int[] colors = { Color.WHITE, Color.rgb(243, 88, 98), Color.rgb(184, 191, 198), Color.rgb(152, 196, 233),
				Color.rgb(83, 157, 218), Color.rgb(186, 216, 240) };
		int[] cells = { R.id.tv_status1, R.id.tv_status2, R.id.tv_status3, R.id.tv_status4, R.id.tv_status5,
				R.id.tv_status6, R.id.tv_status7 };
		for (int hour = 7; hour < 22; hour++) {
			View row = row(grid, hour - 6);
			for (int day = 0; day < 7; day++) {
				int type = server.slotType(1, LocalDate.now().plusDays(day).toString(), hour);
				// cells[day] is the column of the day that many days after today. Each cell's
				// background must be a ColorDrawable whose colour matches the server's type for
				// that day and hour.
				int shown = ((ColorDrawable) row.findViewById(cells[day]).getBackground()).getColor();
				assertEquals("day " + day + " hour " + hour, colors[type], shown);
			}
		}
	}

	/** Opens the date popup and picks the day that many days after today. */
	private static void pickDay(CalActivity cal, int day) throws Exception {
		click(cal, R.id.linear);
		// The popup's day list is kept in CalActivity's private field li. It is read by
		// reflection, and position day is tapped.
		Field f = CalActivity.class.getDeclaredField("li");
		f.setAccessible(true);
		tapRow((ListView) f.get(cal), day);
	}

	private static String slotText(AbsListView lv, int hour, int id) {
		return ((TextView) row(lv, hour - 6).findViewById(id)).getText().toString();
	}

	private static void checkSlot(AbsListView lv, int hour) {
		row(lv, hour - 6).findViewById(R.id.ivRadio).performClick();
	}
}
