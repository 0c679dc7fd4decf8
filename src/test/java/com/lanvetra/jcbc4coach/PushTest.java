/*
 * Tests for how push messages reach the screens. push sends a broadcast in the push service's
 * message format to the app's package and idles the main looper, so the receiver runs before the
 * next assertion. On HomeActivity a "yy" message sets the booking badge and a "tz" message adds to
 * the notice badge, and both store their counts in SharedPreferences. The feedback and pending
 * screens reload from the server when a push arrives.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.utils.SharedPreferencesUtils;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushTest extends AppTest {

	@Test
	public void yyReplacesAndTzAddsToHomeBadges() {
		storeLogin();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		// After login the badges start at 4 pending bookings and 3 notices.
		until(() -> "4".equals(text(home, R.id.tvAppointNotif)) && "3".equals(text(home, R.id.tvSchoolNotif)));
		// another screen takes the receiver's handler; home takes it back when it returns
		c.pause();
		start(FeedBackActivity.class);
		c.resume();
		// "yy" replaces the count, so the booking badge goes from 4 to 5.
		push("yy", "5");
		assertEquals("5", text(home, R.id.tvAppointNotif));
		// "tz" adds to the count: 3 + 2 gives 5, which is also stored as notifCount.
		push("tz", "2");
		assertEquals("5", text(home, R.id.tvSchoolNotif));
		assertEquals(5, SharedPreferencesUtils.getParam(app(), "notifCount", 0));
		// A count of 0 hides the badge. appointCount reads 0 rather than its default of -1, so the
		// 0 was stored.
		push("yy", "0");
		assertEquals(View.GONE, home.findViewById(R.id.tvAppointNotif).getVisibility());
		assertEquals(0, SharedPreferencesUtils.getParam(app(), "appointCount", -1));
	}

	@Test
	public void feedbackAndPendingScreensReloadOnPush() {
		storeLogin();
		FeedBackActivity feedback = start(FeedBackActivity.class);
		ListView list = (ListView) feedback.findViewById(R.id.list_view);
		untilRows(list, 2);
		// the unanswered question (shown last) gets an answer
		server.feedback.get(1).a = "已记录，下个版本加入。";
		push("yj", "1");
		until(() -> "已记录，下个版本加入。".equals(
				((TextView) row(list, 2).findViewById(R.id.school_content)).getText().toString()));

		HandleAppointActivity pending = start(HandleAppointActivity.class);
		ExpandableListView groups = (ExpandableListView) pending.findViewById(R.id.expandable_list_view);
		// The four pending bookings are counted over all date groups.
		until(() -> pendingCount(groups) == 4);
		// a student cancels the booking three days ahead
		String day = LocalDate.now().plusDays(3).toString();
		// Removing the booking on the server alone does not change the screen; the "yy" push makes
		// it reload to 3.
		server.bookings.removeIf(b -> b.type == 1 && b.date.equals(day));
		push("yy", "3");
		until(() -> pendingCount(groups) == 3);
	}

	/** A message broadcast as the push service sends it to the app. */
	private static void push(String type, String content) {
		Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(app().getPackageName());
		// The JSON is joined as plain text, so type and content must not contain quotes or
		// backslashes.
		intent.putExtra("message_string", "{\"type\":\"" + type + "\",\"content\":\"" + content + "\"}");
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int pendingCount(ExpandableListView groups) {
		ExpandableListAdapter a = groups.getExpandableListAdapter();
		int n = 0;
		// The count adds up children over every group, whether or not the groups are expanded.
		for (int i = 0; i < a.getGroupCount(); i++) {
			n += a.getChildrenCount(i);
		}
		return n;
	}
}
