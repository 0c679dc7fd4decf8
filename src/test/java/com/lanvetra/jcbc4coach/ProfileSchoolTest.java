/*
 * Tests for the coach profile screen and the coach's school screen, each driven against AppTest's
 * server after storeLogin. The profile test edits the phone and saves it, then checks that the
 * other fields went back unchanged, and finally logs out. The school test checks that a call tap
 * before the data arrives does nothing. It then checks the shown school fields and photo, the
 * notices link and the call intent.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import backend.BackendServer;
import com.gc.materialdesign.utils.SharedPreferencesUtils;

import org.junit.Test;

public class ProfileSchoolTest extends AppTest {

	@Test
	public void coachProfileShowsSavesPhoneAndLogsOut() {
		storeLogin();
		CoachInfoActivity info = start(CoachInfoActivity.class);
		BackendServer.Coach coach = server.coaches.get(0);
		// The screen fills its fields only after the server answers, so the test waits for the
		// name first.
		until(() -> coach.name.equals(text(info, R.id.tv_coach_name)));
		assertEquals(PHONE, text(info, R.id.edt_coach_phone));
		assertEquals("安达驾校", text(info, R.id.tv_coach_school));
		assertEquals("男", text(info, R.id.tv_coach_sex));
		assertEquals(String.valueOf(coach.age), text(info, R.id.tv_coach_age));
		String addr = coach.addr;
		((EditText) info.findViewById(R.id.edt_coach_phone)).setText("13800000009");
		click(info, R.id.btn_modify);
		until(() -> "保存成功".equals(toast()));
		assertEquals("13800000009", coach.phone);
		// the rest is sent back as shown
		assertEquals("1", coach.sex);
		assertEquals(38, coach.age);
		assertEquals(addr, coach.addr);

		// title_right logs out. The stored username and password read "" and not the default "x",
		// so they were written empty rather than removed, and HomeActivity starts next.
		click(info, R.id.title_right);
		assertEquals("", SharedPreferencesUtils.getParam(app(), "username", "x"));
		assertEquals("", SharedPreferencesUtils.getParam(app(), "password", "x"));
		assertEquals(HomeActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mySchoolShowsSchoolOpensNoticesAndCalls() {
		storeLogin();
		// a tap on call before the school's phone arrived places no call
		synchronized (server) {
			MySchoolActivity early = start(MySchoolActivity.class);
			click(early, R.id.rl_school_call);
			// While the server is held, the school's phone has not arrived, so the call tap starts
			// nothing.
			assertNull(shadowOf(early).getNextStartedActivity());
		}
		MySchoolActivity school = start(MySchoolActivity.class);
		BackendServer.School s = server.schools.get(0);
		until(() -> s.name.equals(text(school, R.id.tv_school_name)));
		assertEquals(s.phone, text(school, R.id.tv_school_phone));
		assertEquals(s.addr, text(school, R.id.tv_school_address));
		ImageView img = school.findViewById(R.id.img_school_avatar);
		// The test waits for the photo to decode, then checks its centre pixel.
		until(() -> img.getDrawable() instanceof BitmapDrawable && centre(((BitmapDrawable) img.getDrawable()).getBitmap()) == 0x3578CD);
		click(school, R.id.rl_school_notification);
		assertEquals(SchoolNotificationActivity.class.getName(),
				shadowOf(school).getNextStartedActivity().getComponent().getClassName());
		click(school, R.id.rl_school_call);
		Intent call = shadowOf(school).getNextStartedActivity();
		// The call tap starts ACTION_CALL with a tel: URI built from the school's phone.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + s.phone, call.getDataString());
	}
}
