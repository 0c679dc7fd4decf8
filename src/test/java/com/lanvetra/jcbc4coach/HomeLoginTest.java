package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.gc.materialdesign.application.MyAppliction;

import org.junit.Test;

public class HomeLoginTest extends AppTest {

	@Test
	public void homeStartsAndLogsInThroughLoginActivity() {
		HomeActivity home = start(HomeActivity.class);
		assertTrue(app() instanceof MyAppliction);
		assertNotNull(home.findViewById(R.id.pager));
		// not logged in: a tile asks to log in first
		click(home, R.id.rlCal);
		answerDialog(true);
		LoginActivity login = next(home, LoginActivity.class);
		((EditText) login.findViewById(R.id.edt_num)).setText(PHONE);
		((EditText) login.findViewById(R.id.edt_paswd)).setText(PASSWORD);
		click(login, R.id.btn_login);
		until(() -> shadowOf(login).getNextStartedActivity() != null);
		assertEquals("登录成功", toast());
		HomeActivity again = start(HomeActivity.class);
		View badge = again.findViewById(R.id.tvAppointNotif);
		until(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("4", text(again, R.id.tvAppointNotif));
		assertEquals("3", text(again, R.id.tvSchoolNotif));
	}
}
