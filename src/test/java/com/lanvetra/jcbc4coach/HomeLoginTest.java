/*
 * Robolectric tests of HomeActivity and LoginActivity, run against the test server. They cover the
 * ad pager and the left menu's coach name, and the push channel id saved under "chanelId" and sent
 * with a login. They also cover the notification badges, the back-key warning, login validation
 * and server errors, and what a recreated home does with its ad pages and its page timer.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.application.MyAppliction;
import com.gc.materialdesign.utils.SharedPreferencesUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeLoginTest extends AppTest {

	@Test
	public void homeShowsAdsAndLogsInWithSavedAccountOnceBound() throws Exception {
		storeLogin();
		HomeActivity home = start(HomeActivity.class);
		assertTrue(app() instanceof MyAppliction);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The pager fills in only after the server's ads arrive, so the test waits until it has
		// one page per ad.
		until(() -> pager.getAdapter().getCount() == server.ads.size());
		View menu = leftMenu(home);
		TextView user = (TextView) menu.findViewById(R.id.tvUser);
		until(() -> "王教练".equals(user.getText().toString()));
		String channel = (String) SharedPreferencesUtils.getParam(app(), "chanelId", "");
		assertFalse(channel.isEmpty());
		// The channel id the app saved must equal the one the server stored for its only coach,
		// which shows the login carried it.
		assertEquals(channel, server.coaches.get(0).channelid);
		// The booking badge must equal the number of the server's bookings of type 1, and the
		// school badge the number of its notices.
		long pending = server.bookings.stream().filter(b -> b.type == 1).count();
		assertEquals(String.valueOf(pending), text(home, R.id.tvAppointNotif));
		assertEquals(String.valueOf(server.notices.size()), text(home, R.id.tvSchoolNotif));
		// the first back only warns (a second one calls System.exit)
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void loginFromMenuStoresAccountAndSendsChannelId() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		// The test waits until the channel id is saved before logging in, so that the login
		// request can carry it; the last assertion depends on this.
		until(() -> !"".equals(SharedPreferencesUtils.getParam(app(), "chanelId", "")));
		click(home, R.id.ivVartar);
		leftMenu(home).findViewById(R.id.rlLogin).performClick();
		LoginActivity login = next(home, LoginActivity.class);
		((EditText) login.findViewById(R.id.edt_num)).setText(PHONE);
		((EditText) login.findViewById(R.id.edt_paswd)).setText(PASSWORD);
		click(login, R.id.btn_login);
		until(login::isFinishing);
		assertEquals("登录成功", toast());
		// A successful login finishes LoginActivity and starts a new HomeActivity, which must then
		// show the coach's name.
		HomeActivity again = next(login, HomeActivity.class);
		TextView user = (TextView) leftMenu(again).findViewById(R.id.tvUser);
		until(() -> "王教练".equals(user.getText().toString()));
		// These are the same badge counts the first test derives from server.bookings and
		// server.notices, written here as fixed numbers.
		assertEquals("4", text(again, R.id.tvAppointNotif));
		assertEquals("3", text(again, R.id.tvSchoolNotif));
		assertEquals(PHONE, SharedPreferencesUtils.getParam(app(), "username", ""));
		assertEquals(PASSWORD, SharedPreferencesUtils.getParam(app(), "password", ""));
		assertEquals(SharedPreferencesUtils.getParam(app(), "chanelId", ""), server.coaches.get(0).channelid);
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerError() {
		LoginActivity login = start(LoginActivity.class);
		EditText phone = (EditText) login.findViewById(R.id.edt_num);
		EditText password = (EditText) login.findViewById(R.id.edt_paswd);
		click(login, R.id.btn_login);
		assertEquals("用户名或密码不能为空", toast());
		phone.setText(PHONE);
		click(login, R.id.btn_login);
		// Two refused taps give two toasts. Both carry the same message, so only the count tells
		// them apart.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("用户名或密码不能为空", toast());
		password.setText("654321");
		click(login, R.id.btn_login);
		until(() -> "密码错误".equals(toast()));
		// the refused taps sent nothing: the server would have answered them with toasts too
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A failed login must leave no username saved.
		assertEquals("", SharedPreferencesUtils.getParam(app(), "username", ""));
	}

	@Test
	public void recreatedHomeShowsItsAdsAndTheOldTimerStops() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.pager);
		until(() -> pager.getAdapter().getCount() == server.ads.size());
		// The timer is read before recreate, so it is the destroyed activity's own timer that is
		// checked at the end.
		Timer timer = (Timer) field(c.get(), "timer");
		c.recreate();
		// the pager gets its pages back from the fragment manager, not from getItem
		List<Fragment> pages = c.get().getSupportFragmentManager().getFragments();
		assertFalse(pages.isEmpty());
		// The wait ends only when every restored page has a view whose pic ImageView holds a
		// BitmapDrawable with a bitmap, meaning the ad pictures were loaded again.
		until(() -> pages.stream().allMatch(f -> f.getView() != null
				&& ((ImageView) f.getView().findViewById(R.id.pic)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) f.getView().findViewById(R.id.pic)).getDrawable()).getBitmap() != null));
		// the destroyed home's page timer is cancelled: it takes no more tasks
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	/** HomeActivity's left menu (its private field leftView). */
	private static View leftMenu(HomeActivity home) throws Exception {
		return (View) field(home, "leftView");
	}

	/**
	 * Reads a private HomeActivity field by reflection. A wrong name throws NoSuchFieldException,
	 * which fails the test.
	 */
	private static Object field(HomeActivity home, String name) throws Exception {
		java.lang.reflect.Field f = HomeActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(home);
	}
}
