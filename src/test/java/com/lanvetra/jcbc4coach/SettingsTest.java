/*
 * Tests for the settings area: the about-us screen and its cache, the sound switches that set the
 * ringer mode, and the version check that downloads the package and hands it to an installer.
 * AppTest's server supplies the content and version data. breakServer makes its calls fail, and
 * garble replaces one reply. The update path goes through two dialogs, the app's notice and the
 * update dialog, which askUpdateAndAccept answers in that order.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {
	/**
	 * This is the package path under the server's base URL. The server's files map keys it under
	 * /csapi/.
	 */
	static final String APK = "download/coach.apk";

	@Test
	public void aboutUsShownFromServerAndCachedForNextStart() throws Exception {
		AboutUsActivity about = start(AboutUsActivity.class);
		until(() -> "400-800-1234".equals(text(about, R.id.tv_customer_hotline)));
		String body = text(about, R.id.tv_about_us);
		assertFalse(body.isEmpty());
		// With the server broken, the second start shows the same body straight away, which can
		// only come from the cache.
		breakServer();
		AboutUsActivity again = start(AboutUsActivity.class);
		assertEquals(body, text(again, R.id.tv_about_us));
		// a reply that says it succeeded is shown too
		garble("jl_aboutus", "{\"status\":\"y\",\"body\":\"新的介绍\",\"phone\":\"400-800-5678\"}");
		AboutUsActivity third = start(AboutUsActivity.class);
		until(() -> "400-800-5678".equals(text(third, R.id.tv_customer_hotline)));
		assertEquals("新的介绍", text(third, R.id.tv_about_us));
	}

	@Test
	public void switchesSetRingerAndAreKeptAcrossRestart() {
		// A controller is used so that the first screen can be torn down fully before the restart.
		ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = first.get();
		// img_info selects silent and img_vibrate selects vibrate on the device's AudioManager.
		click(settings, R.id.img_info);
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer(settings));
		click(settings, R.id.img_vibrate);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer(settings));
		first.pause().stop().destroy();

		SettingActivity again = start(SettingActivity.class);
		// After the restart the ringer stays on vibrate, and the vibrate toggle is drawn from
		// togglebutton_on.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer(again));
		assertEquals(R.drawable.togglebutton_on, shadowOf(((ImageView) again.findViewById(R.id.img_vibrate))
				.getDrawable()).getCreatedFromResId());
		click(again, R.id.img_voice);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer(again));
	}

	@Test
	public void versionScreenShowsServerVersion() {
		// A server version name of 2.0 is what the check reports as newer.
		server.versionName = "2.0";
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.rl_version);
		VersionInformationActivity version = next(settings, VersionInformationActivity.class);
		until(() -> "Android版本2.0".equals(text(version, R.id.tv_version)));
		assertEquals(server.versionDes, text(version, R.id.tv_update_content));
	}

	@Test
	public void newerVersionDownloadsPackageAndHandsItToInstaller() throws Exception {
		server.versionName = "2.0";
		SettingActivity settings = start(SettingActivity.class);
		askUpdateAndAccept(settings);
		until(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		// The installer intent is ACTION_VIEW with the package-archive type. It points at a file
		// in the app's external or internal files dir whose bytes equal the server's package.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getPath().startsWith(app().getExternalFilesDir(null).getPath())
				|| apk.getPath().startsWith(app().getFilesDir().getPath()));
		assertArrayEquals(new URL(server.baseUrl() + APK).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void updateFailuresAreReported() throws Exception {
		server.versionName = "2.0";
		SettingActivity settings = start(SettingActivity.class);
		// the server lacks the package: the download fails and no installer starts
		Field f = server.getClass().getDeclaredField("files");
		f.setAccessible(true);
		synchronized (server) {
			((Map<?, ?>) f.get(server)).remove("/csapi/" + APK);
		}
		askUpdateAndAccept(settings);
		// The failed download shows 下载失败, and no installer starts.
		until(() -> "下载失败".equals(toast()));
		assertNull(shadowOf(settings).getNextStartedActivity());
		// the server errs: the check says the network has a problem
		ShadowDialog.reset();
		breakServer();
		click(settings, R.id.rl_refresh);
		until(() -> "网络连接存在问题".equals(toast()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Check for update, answer the app's notice and JCBUpdate's dialog with yes. */
	private static void askUpdateAndAccept(SettingActivity settings) {
		click(settings, R.id.rl_refresh);
		// The test waits until the app's notice is both created and showing, then checks that it
		// names version 2.0.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString()
				.contains("最新版本：2.0"));
		answerDialog(true);
		// After the notice is accepted, the update dialog must be the latest alert dialog.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(update);
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Every call now fails with HTTP 500 (a coach record the server cannot read); reset() mends it. */
	private static void breakServer() {
		synchronized (server) {
			// Adding a null coach makes every call fail until reset.
			server.coaches.add(null);
		}
	}

	private static int ringer(SettingActivity a) {
		// The mode is read from the AudioManager that the activity's own context returns.
		return ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
	}
}
