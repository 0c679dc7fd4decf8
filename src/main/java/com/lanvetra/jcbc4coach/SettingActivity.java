/*
 * Settings screen whose three toggles, a master notification switch plus vibrate and voice, are
 * mapped onto the device ringer mode and vibrate settings through AudioManager. The flags are
 * loaded from preferences in initSetting, changed by onClick, applied by settingChange after every
 * change and written back in onStop. Vibrate and voice can only be on while the master switch is
 * on, and turning it off clears both and makes their toggles unclickable. A separate path reads
 * the installed versionName, queries the server version through the handler, and offers an update
 * dialog when the two differ.
 */
package com.lanvetra.jcbc4coach;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.VerSionEntity;
import com.gc.materialdesign.utils.JCBUpdate;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：    设置页面
 */
public class SettingActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	private ImageView img_info;
	private RelativeLayout rlVersion;
	private RelativeLayout refresh;
	private ImageView img_voice;
	private ImageView img_vibrate;
	/**
	 * Master switch; whenever it is set false, isVoice and isVibrate are set false with it.
	 */
	private boolean isInfo = false;
	private boolean isVoice = false;
	private boolean isVibrate = false;
	private AudioManager aManager;
	/**
	 * Installed versionName, set by refreshVersion just before the query so that updateView has a
	 * value to compare.
	 */
	private String version;
	private NetWorkRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		initView();
		initData();
		initSetting();
		addListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void updateView(VerSionEntity vs) {
		// Any difference between the strings shows the dialog, not only a newer server version:
		// installed "1.2" against server "1.3" shows it, while "1.3" against "1.3" does not.
		if (!this.version.equals(vs.getBbh())) {
			CustomDialog dlg = new CustomDialog();
			dlg.createDialog(this, new Runnable() {
				@Override
				public void run() {
					// The first dialog callback opens JCBUpdate's own dialog; null is passed for
					// the other.
					JCBUpdate update = new JCBUpdate(SettingActivity.this);
					update.showUpdateDialog();

				}
			}, null);
			dlg.setMsg("您当前所使用的不是最新版本。\n最新版本：" + vs.getBbh());
			dlg.setButtonText("立即更新", "算了");
			dlg.showDialog();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case Constants.QUERY_VERSION:
				try {
					// An empty reply shows a toast, while a malformed one is only logged.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						VerSionEntity vs = new VerSionEntity();
						vs.fromJson(obj);
						updateView(vs);
					} else {
						Toast.makeText(SettingActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	private void initSetting() {
		isInfo = (Boolean) SharedPreferencesUtils.getParam(SettingActivity.this,
				"isInfo", false);
		isVibrate = (Boolean) SharedPreferencesUtils.getParam(
				SettingActivity.this, "isVibrate", false);
		isVoice = (Boolean) SharedPreferencesUtils.getParam(
				SettingActivity.this, "isVoice", false);
		// Applies the stored values. With isInfo false it picks silent whatever the other two
		// hold, so resetting them in the else branch only brings the flags and icons in line with
		// that state.
		settingChange();
		if (isInfo) {
			img_vibrate.setClickable(true);
			img_voice.setClickable(true);
			img_info.setImageResource(R.drawable.togglebutton_on);
			if (isVibrate) {
				img_vibrate.setImageResource(R.drawable.togglebutton_on);
			} else {
				img_vibrate.setImageResource(R.drawable.togglebutton_off);
			}
			if (isVoice) {
				img_voice.setImageResource(R.drawable.togglebutton_on);
			} else {
				img_voice.setImageResource(R.drawable.togglebutton_off);
			}
		} else {
			isInfo = false;
			isVibrate = false;
			isVoice = false;
			img_info.setImageResource(R.drawable.togglebutton_off);
			img_voice.setImageResource(R.drawable.togglebutton_off);
			img_vibrate.setImageResource(R.drawable.togglebutton_off);
			img_vibrate.setClickable(false);
			img_voice.setClickable(false);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tile);
		title.setText("设置");
		back = (ImageView) findViewById(R.id.title_back);
		img_info = (ImageView) findViewById(R.id.img_info);
		img_voice = (ImageView) findViewById(R.id.img_voice);
		img_vibrate = (ImageView) findViewById(R.id.img_vibrate);
		rlVersion = (RelativeLayout) findViewById(R.id.rl_version);
		refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
	}

	private void initData() {
		request = new NetWorkRequest();
	}

	private void addListener() {
		back.setOnClickListener(this);
		img_info.setOnClickListener(this);
		img_voice.setOnClickListener(this);
		img_vibrate.setOnClickListener(this);
		rlVersion.setOnClickListener(this);
		refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.img_info:
			if (!isInfo) {
				isInfo = true;
				img_vibrate.setClickable(true);
				img_voice.setClickable(true);
				img_info.setImageResource(R.drawable.togglebutton_on);
			} else {
				isInfo = false;
				isVibrate = false;
				isVoice = false;
				img_info.setImageResource(R.drawable.togglebutton_off);
				img_voice.setImageResource(R.drawable.togglebutton_off);
				img_vibrate.setImageResource(R.drawable.togglebutton_off);
				img_vibrate.setClickable(false);
				img_voice.setClickable(false);
			}
			settingChange();
			break;
		case R.id.img_vibrate:
			if (!isVibrate) {
				// With the master switch off, a tap leaves vibrate off and also makes the toggle
				// unclickable; voice below works the same way.
				if (isInfo) {
					isVibrate = true;
					img_vibrate.setImageResource(R.drawable.togglebutton_on);
				} else {
					img_vibrate.setClickable(false);
					img_vibrate.setImageResource(R.drawable.togglebutton_off);
				}
			} else {
				isVibrate = false;
				img_vibrate.setImageResource(R.drawable.togglebutton_off);
			}
			settingChange();
			break;
		case R.id.img_voice:
			if (!isVoice) {
				if (isInfo) {
					isVoice = true;
					img_voice.setImageResource(R.drawable.togglebutton_on);
				} else {
					img_voice.setClickable(false);
					img_voice.setImageResource(R.drawable.togglebutton_off);
				}
			} else {
				isVoice = false;
				img_voice.setImageResource(R.drawable.togglebutton_off);
			}
			settingChange();
			break;
		case R.id.rl_version:
			Intent intent = new Intent(SettingActivity.this,
					VersionInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_refresh:
			refreshVersion();
			break;
		}
	}

	private void settingChange() {
		// Master off, or master on with both others off, gives silent with vibration off. Vibrate
		// only gives vibrate mode, voice only gives normal mode without vibration, and both give
		// normal mode with vibration, so all eight flag combinations are covered.
		if (isInfo && !isVibrate && !isVoice) {
			aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);
		} else if (isInfo && isVibrate && !isVoice) {
			aManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
		} else if (isInfo && !isVibrate && isVoice) {

			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);
			aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (isInfo && isVibrate && isVoice) {
			aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
		} else if (!isInfo) {
			aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);
		}
	}

	private void refreshVersion() {
		version = getVersion();
		// getVersion returns null if the package lookup fails, and then no query is sent.
		if (version != null) {
			request.jl_query_version(handler, Constants.QUERY_VERSION);
		}
	}

	// 获取版本号
	private String getVersion() {
		String mVersion = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			mVersion = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVersion;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The flags are saved each time the screen stops, and initSetting reads them back with
		// false as the default.
		SharedPreferencesUtils.setParam(SettingActivity.this, "isVoice",
				isVoice);
		SharedPreferencesUtils.setParam(SettingActivity.this, "isVibrate",
				isVibrate);
		SharedPreferencesUtils.setParam(SettingActivity.this, "isInfo", isInfo);
	}
}
