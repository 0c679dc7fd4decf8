package com.lanvetra.jcbc4coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the tests: the backend replacement on a free port (Constants.SERVER_URL points at it
 * through jcb.server.url), seeded anew before each test, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static BackendServer server;
	static final String PHONE = "13800000000", PASSWORD = "123456";
	static final String TODAY = LocalDate.now().toString(), TOMORROW = LocalDate.now().plusDays(1).toString();
	/** The paths that garble took over. */
	private static final List<String> garbled = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("jcb.server.url", server.baseUrl());
		}
		server.reset();
		for (String path : garbled) {
			http().removeContext(path);
		}
		garbled.clear();
	}

	/**
	 * Until the next test, the server answers the call app with reply (HTTP 200), or with HTTP 500
	 * when reply is null, as a broken server would.
	 */
	static void garble(String app, String reply) throws Exception {
		String path = "/csapi/" + app + ".ashx";
		if (garbled.remove(path)) {
			http().removeContext(path);
		}
		garbled.add(path);
		http().createContext(path, ex -> {
			ex.getRequestBody().readAllBytes();
			byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(reply == null ? 500 : 200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	private static HttpServer http() throws Exception {
		Field f = BackendServer.class.getDeclaredField("server");
		f.setAccessible(true);
		return (HttpServer) f.get(server);
	}

	/**
	 * Pulls list to refresh while the server answers app with reply: the screen says toast, ends
	 * the refresh and has told the list view of its rows (else ListView throws at its next layout).
	 */
	static void pullAgainst(AbsListView list, String app, String reply, String toast) throws Exception {
		garble(app, reply);
		ShadowToast.reset();
		pull(list);
		until(() -> toast.equals(toast()));
		assertEquals("下拉刷新", rowText(list, 0, R.id.xlistview_header_hint_textview));
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	/** Drags the list down past its header and lets go, as a finger would. */
	static void pull(AbsListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What LoginActivity and HomeActivity store after the seeded coach logged in. */
	static void storeLogin() {
		SharedPreferencesUtils.setParam(app(), "username", PHONE);
		SharedPreferencesUtils.setParam(app(), "password", PASSWORD);
		SharedPreferencesUtils.setParam(app(), "jlid", 1);
	}

	/** Runs the main looper until cond holds: the server's replies arrive from other threads. */
	static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the list holds count rows besides its header and footer. */
	static void untilRows(AbsListView list, int count) {
		until(() -> rows(list) == count);
	}

	static int rows(AbsListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - (a.getCount() > 0 ? headers(list) : 0);
	}

	private static int headers(AbsListView list) {
		if (list instanceof android.widget.ListView) {
			android.widget.ListView l = (android.widget.ListView) list;
			return l.getHeaderViewsCount() + l.getFooterViewsCount();
		}
		return 0;
	}

	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
	}

	/** Starts the activity that from asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Leaves child, which from started: as the system does, from gets child's result only when it
	 * started child for a result.
	 */
	static void back(Activity from, Activity child) {
		for (ShadowActivity.IntentForResult s; (s = shadowOf(from).getNextStartedActivityForResult()) != null;) {
			if (s.intent == child.getIntent()) {
				if (s.requestCode >= 0) {
					shadowOf(from).receiveResult(s.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
				}
				return;
			}
		}
		fail(from.getClass().getSimpleName() + " did not start " + child.getClass().getSimpleName());
	}

	/** The colour at the bitmap's centre, without alpha. */
	static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The row view the list shows at position (header included), bound as the list binds it. */
	static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void tapRow(AbsListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** Taps 确定 (yes) or 取消 on the CustomDialog shown last. */
	static void answerDialog(boolean yes) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(yes ? R.id.btnYes : R.id.btnNo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String rowText(AbsListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Picks the reason in the shown OkCancelDialog's spinner and sets its notify box. */
	static void pickReason(int index, boolean notify) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dl = ShadowDialog.getLatestDialog();
		// Robolectric's spinner shadow hands the listener no view unless told to select for real.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Spinner) dl.findViewById(R.id.spinner)).setSelection(index);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		((CheckBox) dl.findViewById(R.id.img_notify)).setChecked(notify);
	}
}
