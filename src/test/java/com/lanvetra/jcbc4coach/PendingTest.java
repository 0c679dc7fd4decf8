/*
 * Tests for the booking review screens. HandleAppointActivity groups the type-1 bookings by date
 * in an ExpandableListView, and AppointCheckActivity lists one student's bookings. Both approve or
 * reject ticked items through a confirm dialog, and rejecting goes through a reason picker first.
 * Afterwards the tests check server.bookings, slotType and studentNotices. child and groupText
 * build views straight from the adapter, so they work whether or not a group is expanded.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PendingTest extends AppTest {

	@Test
	public void pendingBookingsGroupedByDateAreApprovedAndRejected() {
		storeLogin();
		HandleAppointActivity ha = start(HandleAppointActivity.class);
		ExpandableListView lv = ha.findViewById(R.id.expandable_list_view);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		// Four pending bookings fall on three dates, one on the first date, two on TOMORROW and
		// one on the third. tv_flag shows that count, which gives "2" for group 1.
		until(() -> a.getGroupCount() == 3);
		assertEquals(TOMORROW, groupText(lv, 1, R.id.tv_date));
		assertEquals("2", groupText(lv, 1, R.id.tv_flag));
		assertEquals("李明", ((TextView) child(lv, 1, 1).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("10:00", ((TextView) child(lv, 1, 1).findViewById(R.id.tv_time)).getText().toString());
		// Every group is expanded so that rows(lv) counts the children as well as the group
		// headers.
		for (int i = 0; i < 3; i++) {
			lv.expandGroup(i);
		}

		child(lv, 0, 0).findViewById(R.id.box_cir).performClick();
		// The main looper is idled so that the work posted by the box click runs before the pass
		// button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		click(ha, R.id.linear_pass);
		answerDialog(true);
		until(() -> a.getGroupCount() == 2);
		assertEquals("审核通过", toast());
		// the two dates left and their three bookings, each shown once
		assertEquals(5, rows(lv));
		// The approved slot for TODAY at 9 now reads type 3 on the server.
		assertEquals(3, server.slotType(1, TODAY, 9));

		// On this screen title_right is select-all, and its label turns to 取消全选.
		click(ha, R.id.title_right);
		assertEquals("取消全选", text(ha, R.id.title_right));
		click(ha, R.id.linear_fail);
		pickReason(1, true);
		answerDialog(true);
		until(() -> a.getGroupCount() == 0);
		// Rejecting all three remaining bookings removes every type-1 booking, and both TOMORROW
		// slots at 9 and 10 go back to 0.
		assertTrue(server.bookings.stream().noneMatch(b -> b.type == 1));
		assertEquals(0, server.slotType(1, TOMORROW, 9));
		assertEquals(0, server.slotType(1, TOMORROW, 10));
		// There is one notice per rejected booking, each ending with the picked reason 请假.
		assertEquals(3, server.studentNotices.size());
		assertTrue(server.studentNotices.get(0), server.studentNotices.get(0).endsWith("预约未通过审核，原因：请假"));
	}

	@Test
	public void pendingRefreshWithoutAnAnswerEnds() throws Exception {
		storeLogin();
		HandleAppointActivity ha = start(HandleAppointActivity.class);
		ExpandableListView lv = ha.findViewById(R.id.expandable_list_view);
		until(() -> lv.getExpandableListAdapter().getGroupCount() == 3);
		pullAgainst(lv, "jl_dbyy", null, "网络连接存在问题");
	}

	@Test
	public void approveOrRejectWithNothingSelectedIsRefused() {
		storeLogin();
		HandleAppointActivity ha = start(HandleAppointActivity.class);
		ExpandableListView lv = ha.findViewById(R.id.expandable_list_view);
		until(() -> lv.getExpandableListAdapter().getGroupCount() == 3);
		// Two taps select everything and then deselect it again, so the label is back to 全选 and
		// nothing is ticked.
		click(ha, R.id.title_right);
		click(ha, R.id.title_right);
		assertEquals("全选", text(ha, R.id.title_right));
		click(ha, R.id.linear_pass);
		click(ha, R.id.linear_fail);
		shadowOf(Looper.getMainLooper()).idle();
		// Both buttons toast 请先选择要审核的时间 and open no dialog, so the four pending bookings remain.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请先选择要审核的时间", toast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(4, server.bookings.stream().filter(b -> b.type == 1).count());
	}

	@Test
	public void bookingCheckShowsThePhotoAndApprovesOrRejects() {
		storeLogin();
		// The extras name the student whose bookings are checked, and the screen shows that name.
		Intent it = new Intent().putExtra("userid", 100).putExtra("username", "李明").putExtra("subject", "1");
		AppointCheckActivity ac = start(AppointCheckActivity.class, it);
		AbsListView lv = ac.findViewById(R.id.list_view);
		untilRows(lv, 3);
		assertEquals("李明", text(ac, R.id.tv_name));
		ImageView avatar = ac.findViewById(R.id.img_avatar);
		// The avatar is a BitmapDrawable only once the photo has loaded, and the test then
		// compares its centre pixel.
		until(() -> avatar.getDrawable() instanceof BitmapDrawable);
		Bitmap photo = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertEquals(0x8E24AA, centre(photo));

		// ticked, then the approval called off: the reload drops that tick
		row(lv, 2).findViewById(R.id.img_cir).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ac, R.id.linear_pass);
		assertEquals("您确定审核通过吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
		answerDialog(false);
		// Cancelling the dialog triggers a reload, and afterwards row 2's box is unticked.
		until(() -> !((CheckBox) row(lv, 2).findViewById(R.id.img_cir)).isChecked());
		row(lv, 1).findViewById(R.id.img_cir).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ac, R.id.linear_pass);
		answerDialog(true);
		untilRows(lv, 2);
		// Approving row 1 sets TODAY at 9 to 3 and leaves TOMORROW at 9 at 1.
		assertEquals(3, server.slotType(1, TODAY, 9));
		assertEquals(1, server.slotType(1, TOMORROW, 9));

		row(lv, 1).findViewById(R.id.img_cir).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ac, R.id.linear_fail);
		pickReason(3, false);
		answerDialog(true);
		// A rejection here finishes the screen. Only TOMORROW at 9 is cleared, the 10 slot keeps
		// 1, and no student notice is added.
		assertTrue(ac.isFinishing());
		until(() -> server.slotType(1, TOMORROW, 9) == 0);
		assertEquals(1, server.slotType(1, TOMORROW, 10));
		assertTrue(server.studentNotices.isEmpty());
	}

	private static View child(ExpandableListView lv, int group, int child) {
		// convertView is null, so the adapter inflates a fresh view for each call.
		return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
	}

	private static String groupText(ExpandableListView lv, int group, int id) {
		View v = lv.getExpandableListAdapter().getGroupView(group, false, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
