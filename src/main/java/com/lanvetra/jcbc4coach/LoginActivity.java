/*
 * Handles coach sign-in. If no push channel id is stored yet, onCreate starts the push service and
 * installs pushHandler, which saves the channel id it receives under the chanelId preference.
 * login checks the typed credentials and sends them with the stored channel id. loginHandler reads
 * the JSON reply and, on status "y", saves the credentials and moves to HomeActivity. pushHandler
 * is released in onDestroy.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.gc.materialdesign.entities.LoginInfo;
import com.gc.materialdesign.push.MyPushMessageReceiver;
import com.gc.materialdesign.push.Utils;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;

import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {
	private TextView title;
	private ImageView back;

	private EditText mUserName;
	private EditText mPassword;

	private Button mLogin;

	private String mRecordUserName;
	private String mRecordPassWord;
	private String mChenalId;

	/**
	 * Passed as the request code to login_jl and matched against msg.arg1 in loginHandler; the two
	 * must stay equal.
	 */
	final int LOGIN_REQUEST_CODE = 100;
	private LoginInfo mLoginInfo = new LoginInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Push registration starts only while the stored channel id is empty, so once one is saved
		// later launches skip it.
		if ("".equals(SharedPreferencesUtils.getParam(this, "chanelId", ""))) {
			MyPushMessageReceiver.notifHandler = pushHandler;
			PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
					Utils.getMetaValue(LoginActivity.this, "api_key"));
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyPushMessageReceiver.release(pushHandler);
	}

	@SuppressLint("RtlHardcoded")
	private void initView() {
		title = (TextView) findViewById(R.id.tile);
		title.setText("登录");
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mUserName = (EditText) findViewById(R.id.edt_num);
		mPassword = (EditText) findViewById(R.id.edt_paswd);
		mLogin = (Button) findViewById(R.id.btn_login);
		mLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case LOGIN_REQUEST_CODE: {
				String jsonString = (String) msg.obj;
				if (!TextUtils.isEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String status = jsonObject.optString("status");
						// Only status "y" counts as success; any other value shows the reply's
						// info text instead.
						if ("y".equals(status)) {
							// The trimmed values captured in login are stored, not the current
							// text in the fields.
							SharedPreferencesUtils.setParam(LoginActivity.this, "username",
									mRecordUserName);
							SharedPreferencesUtils.setParam(LoginActivity.this, "password",
									mRecordPassWord);
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
							// finish() removes the login screen after HomeActivity starts;
							// CLEAR_TOP clears any activities above an existing HomeActivity
							// instance.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(LoginActivity.this, "网络不正常", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "网络不正常", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:

				break;
			}
		}
	};

	private void login() {
		mRecordUserName = mUserName.getText().toString().trim();
		mRecordPassWord = mPassword.getText().toString().trim();
		// trim() runs before the check, so input of only spaces is rejected as empty.
		if (mRecordUserName == null || "".equals(mRecordUserName) || mRecordPassWord == null
				|| "".equals(mRecordPassWord)) {
			Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// If the push service has not delivered a channel id yet, this is the empty string and
			// the login is still sent.
			mChenalId = (String) SharedPreferencesUtils.getParam(this, "chanelId", "");
			NetWorkRequest netWorkRequest = new NetWorkRequest();
			netWorkRequest.login_jl(loginHandler, LOGIN_REQUEST_CODE, mRecordUserName, mRecordPassWord, mChenalId);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler pushHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			// arg1 1 carries the channel id in msg.obj; saving it lets later logins send it and
			// stops onCreate from restarting push registration.
			case 1: {
				String mChanelId = (String) msg.obj;
				SharedPreferencesUtils.setParam(LoginActivity.this, "chanelId", mChanelId);
			}
				break;
			default:

				break;
			}
		}
	};
}
