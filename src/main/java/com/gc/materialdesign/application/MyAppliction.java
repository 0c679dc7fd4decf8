/*
 * Sets up process-wide state when the app starts and keeps it in static fields that any class can
 * read: the screen size in pixels, the image loader with two display option sets, and session
 * values such as uid, cookie and account. setInfo, setVoice and setVibrate keep the isInfo,
 * isVoice and isVibrate flags in step with the system ringer through AudioManager, and each change
 * shows a toast. Those three methods use mAudioManager, which is assigned in onCreate, so they
 * work only after onCreate has run.
 */
package com.gc.materialdesign.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvetra.jcbc4coach.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyAppliction extends Application {
	public static String uid;
	public static String psw;
	public static String cookie;
	public static String account;
	public static String openId;
	public static long timeDelay;
	public static String nickname;
	public static String sex;
	public static String headimg;
	public static String hashId;
	/**
	 * Both option sets are built in onCreate, so they stay null until the application object has
	 * been created.
	 */
	public static DisplayImageOptions options;
	public static DisplayImageOptions options2;
	
	public static int rCode = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static boolean isInfo = false;
	public static boolean isVoice = false;
	public static boolean isVibrate = false;
	/**
	 * Held per instance and assigned in onCreate; setVoice and setVibrate use it directly.
	 */
	private AudioManager mAudioManager;
	/**
	 * Set to the application object in onCreate, which gives static access to a Context.
	 */
	public static Context instance;
	public static SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Width and height are read once at start-up from the default display and are not updated
		// again in this class.
		MyAppliction.screenWidth = mWindowManager.getDefaultDisplay()
				.getWidth();
		MyAppliction.screenHeight = mWindowManager.getDefaultDisplay()
				.getHeight();
		
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(MyAppliction.this);
		// The loader is initialised with its default configuration before the option sets are
		// built, because ImageLoader must be initialised before it displays images.
		ImageLoader.getInstance().init(config);
        instance = this;
        // Both sets show the default head icon while loading and on failure, cache in memory and
        // on disk, and decode as RGB_565, which takes two bytes per pixel instead of the four of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ico_default_head) //设置图片下载期间显示的图片
        .showImageOnFail(R.drawable.ico_default_head) //设置图片Uri为空或是错误的时候显示的图片
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
        .build();  
        options2 = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ico_default_head) //设置图片下载期间显示的图片
        .showImageOnFail(R.drawable.ico_default_head) //设置图片Uri为空或是错误的时候显示的图片
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
        .build();
        
	}
	/**
	 * Records the flag and re-applies the current sound and vibration choices. When info is true,
	 * the four branches come down to setVibrate(isVibrate) followed by setVoice(isVoice). For
	 * example, with isVibrate true and isVoice false, vibration is turned on and the ringer is
	 * then set to vibrate. When info is false, both are turned off and the ringer ends up silent.
	 * Vibration is set first because setVoice(false) reads isVibrate to choose the ringer mode.
	 * Each call shows two toasts.
	 */
	public void setInfo(boolean info) {
		isInfo = info;
		if (info) {
			if (isVibrate && isVoice) {
				setVibrate(true);
				setVoice(true);
			} else if (isVibrate && !isVoice) {
				setVibrate(true);
				setVoice(false);
			} else if (!isVibrate && isVoice) {
				setVibrate(false);
				setVoice(true);
			} else {
				setVibrate(false);
				setVoice(false);
			}
		} else {
			isInfo = info;
			setVibrate(false);
			setVoice(false);
		}
	}

	/**
	 * Stores the flag, then sets the ringer mode: normal when sound is on, otherwise vibrate or
	 * silent depending on the current isVibrate. When changing both settings, call setVibrate
	 * first.
	 */
	public void setVoice(boolean isVoice) {
		MyAppliction.isVoice = isVoice;
		if (isVoice) {
			Toast.makeText(MyAppliction.this, "开启声音", Toast.LENGTH_SHORT).show();
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else {
			Toast.makeText(MyAppliction.this, "关闭声音", Toast.LENGTH_SHORT).show();
			// Without sound the ringer vibrates only while vibration is on.
			mAudioManager.setRingerMode(isVibrate ? AudioManager.RINGER_MODE_VIBRATE
					: AudioManager.RINGER_MODE_SILENT);
		}
	}

	/**
	 * Switches vibration on or off for both the ringer and notification types. It does not change
	 * the ringer mode, which setVoice decides.
	 */
	public void setVibrate(boolean isVibrate) {
		MyAppliction.isVibrate = isVibrate;
		if (isVibrate) {
			Toast.makeText(MyAppliction.this, "开启震动", Toast.LENGTH_SHORT).show();
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
		} else {
			Toast.makeText(MyAppliction.this, "关闭震动", Toast.LENGTH_SHORT).show();
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
		}
	}

}
