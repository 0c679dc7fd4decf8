/*
 * Drives the app's home screen: an auto-advancing image pager fed by an ad request, two count
 * badges, a slide-in left menu, and shortcuts to other screens that need a login. Network replies
 * and push-service messages arrive on three main-thread Handlers: advHandler fills the pager and
 * also takes the timer's page-turn ticks, loginHandler copies a login reply into mLoginInfo, and
 * pushHandler takes the push channel id and count updates. The channel id, the saved credentials
 * and the badge counts are shared through SharedPreferencesUtils, and checkLogin sends a request
 * only once the channel id has been stored there. The success flag in mLoginInfo decides whether
 * each shortcut opens its screen or first asks the user to log in.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.dalvedor.ui.indicator.CirclePageIndicator;
import com.dalvedor.ui.indicator.LeftPopupWindow;
import com.dalvedor.ui.indicator.UIUtility;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.AdShowEntity;
import com.gc.materialdesign.entities.LoginInfo;
import com.gc.materialdesign.push.MyPushMessageReceiver;
import com.gc.materialdesign.push.Utils;
import com.gc.materialdesign.utils.MyLog;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CircleImageView;
import com.gc.materialdesign.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity {
	/**
	 * Created once by showAdv as a daemon timer that posts a what == 6 tick to advHandler; stays
	 * null until showAdv first runs and is cancelled in onDestroy.
	 */
	private Timer timer = null;
	/**
	 * Backing list of the pager adapter; each entry is a map with a single "image" key holding one
	 * ad image path, appended by showAdv.
	 */
	private ArrayList<HashMap<String, String>> lst;
	private AdvViewFragmentAdapter mAdapter;
	private ViewPager mViewPager;
	private TextView tvSchNotif;
	private TextView tvAppointNotif;
	private CircleImageView avatar;
	private LeftPopupWindow leftMenu;
	private View leftView;
	private String mChanelId;
	/**
	 * Image paths parsed from the ad response; showAdv copies them into lst, so the adapter never
	 * reads this list directly.
	 */
	private ArrayList<String> ads;

	/**
	 * Status bar height in pixels, set by initMenu; it is subtracted from the menu height and used
	 * as the menu's y offset, and stays 0 if the system dimen is not found.
	 */
	private int topBarHeight = 0;
	/**
	 * Passed to login_jl and matched against msg.arg1 in loginHandler to pick out the login reply.
	 */
	final int LOGIN_REQUEST_CODE = 100;
	//登陆信息
	private LoginInfo mLoginInfo = new LoginInfo();

	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case LOGIN_REQUEST_CODE:
				String jsonString = (String) msg.obj;
				if (!TextUtils.isEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String status = jsonObject.optString("status");
						// Only a status of "y" counts as success; the jlid is also written to
						// preferences so it remains available after this screen is gone.
						if ("y".equals(status)) {
							mLoginInfo.setLoginSuccess(true);
							mLoginInfo.setLoginMessage(jsonObject
									.optString("info"));

							mLoginInfo.setJlid(jsonObject.optInt("jlid"));
							mLoginInfo.setJlname(jsonObject.optString("jlname"));
							mLoginInfo.setLycount(jsonObject.optInt("lycount"));
							mLoginInfo.setPhone(jsonObject.optString("phone"));
							mLoginInfo.setPhoto(jsonObject.optString("photo"));
							mLoginInfo.setSchoolname(jsonObject
									.optString("schoolname"));
							mLoginInfo.setTzcount(jsonObject.optInt("tzcount"));
							mLoginInfo.setYycount(jsonObject.optInt("yycount"));

							SharedPreferencesUtils.setParam(HomeActivity.this, "jlid", mLoginInfo.getJlid());
							
							updateAfterLogin();
						} else {
							// On failure only the flag and the server's info text are set, and
							// updateAfterLogin shows that text as a toast.
							mLoginInfo.setLoginSuccess(false);
							mLoginInfo.setLoginMessage(jsonObject
									.optString("info"));
							updateAfterLogin(); 
						}
					} catch (Exception e) {
						Toast.makeText(HomeActivity.this, "网络不正常",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(HomeActivity.this, "网络不正常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler advHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				// Guards the modulo below against a zero page count before any ad has been added.
				if (mAdapter.getCount() > 0) {
					// Wraps around to the first page, e.g. with 3 pages and the current one at
					// index 2, (2 + 1) % 3 = 0.
					int Current = (mViewPager.getCurrentItem() + 1)
							% mAdapter.getCount();
					mViewPager.setCurrentItem(Current);
				}
				break;

			default:
				break;
			}
			switch (msg.arg1) {
			case Constants.AdSHOW:

				String jsonString = (String) msg.obj;
				if (!TextUtils.isEmpty(jsonString)) {
					// Earlier paths are dropped so that only this response's images are handed to
					// showAdv.
					ads.clear();
					try {
						JSONArray arr = new JSONArray(jsonString);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							AdShowEntity ad = new AdShowEntity();
							ad.fromJson(obj);
							// Entries with an empty or missing image path are dropped, so only usable
							// images reach the pager.
							if(!TextUtils.isEmpty(ad.getImgPath())){
							ads.add(ad.getImgPath());
							MyLog.d("HomeActivity", ad.getImgPath());
							}
						}
						showAdv();
					} catch (Exception e) {
						showAdv();
					}
				} else {
					Toast.makeText(HomeActivity.this, "网络不正常",
							Toast.LENGTH_SHORT).show();
					// With an empty response, a single empty path is added so the pager gets one
					// page with no image.
					ads.add("");
					showAdv();
				}
				break;

			default:
				break;
			}
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler pushHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:// baidu's handler
				if (!TextUtils.isEmpty((String) msg.obj)) {
					try {
						// The id goes into preferences because checkLogin reads it from there; a
						// login is sent only if none has succeeded yet, which covers the case
						// where the onCreate check found no stored id.
						mChanelId = (String) msg.obj;
						SharedPreferencesUtils.setParam(HomeActivity.this, "chanelId", mChanelId);
						//检查是否已经登陆
						if(!mLoginInfo.getisLoginSuccess()){
							checkLogin();
						}
					} catch (Exception e) {

					} 
				} else {
					Toast.makeText(HomeActivity.this, "网络不正常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// notif's handler
				String jsonString = (String) msg.obj;
				if (!TextUtils.isEmpty(jsonString)) {

					try {
						JSONObject obj = new JSONObject(jsonString);
						// getString throws JSONException if "type" or "content" is missing; it is
						// caught below and both badges are left as they are.
						String type = obj.getString("type");
						String content = obj.getString("content");
						// If content is not a number, parseInt throws before tzCount is read, so
						// both stay 0; e.g. content "abc" gives count 0 and tzCount 0.
						int count = 0, tzCount = 0;
						if (content != null && !content.equals("")) {
							try {
								count = Integer.parseInt(content);
								tzCount = (Integer) SharedPreferencesUtils.getParam(HomeActivity.this, "notifCount", 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Type "yy" replaces the stored appointCount, while type "tz" adds to the
						// stored notifCount: e.g. stored 2 and content "3" gives 5 on the badge
						// and in preferences.
						if(type.equals("yy")){
							//预约学员
							SharedPreferencesUtils.setParam(HomeActivity.this, "appointCount", count);
							if (count > 0) {
								tvAppointNotif.setVisibility(View.VISIBLE);
								tvAppointNotif.setText(String.valueOf(count));
							} else {
								tvAppointNotif.setVisibility(View.GONE);
							}
						}else if(type.equals("tz")){
							//最新通知
							int notifCount = count + tzCount;
							SharedPreferencesUtils.setParam(HomeActivity.this, "notifCount", notifCount);
							if (notifCount > 0) {
								tvSchNotif.setVisibility(View.VISIBLE);
								tvSchNotif.setText(String.valueOf(notifCount));
							} else {
								tvSchNotif.setVisibility(View.GONE);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(HomeActivity.this, "网络不正常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
				
		initView();
		initDatas();
		initMenu();
		// With ads still empty this adds no pages; it only starts the page-turn timer.
		showAdv();
		MyPushMessageReceiver.notifHandler = pushHandler;

		// Starts the push service with the api_key read from the app's metadata; the channel id it
		// produces reaches pushHandler with arg1 1.
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, "api_key"));
		//每次进入主页面都检查登录
		checkLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other screens point the receiver at their own handler; home takes it back on return.
		MyPushMessageReceiver.notifHandler = pushHandler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad timer and the receiver's handler would otherwise keep this screen alive.
		if (timer != null) {
			timer.cancel();
		}
		MyPushMessageReceiver.release(pushHandler);
	}

	private void initDatas() {
		NetWorkRequest request = new NetWorkRequest();
		// The ad reply comes back to advHandler tagged with Constants.AdSHOW, where it is parsed
		// and shown through showAdv.
		request.get_ad(advHandler, Constants.AdSHOW, "1302");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the LOGIN action is handled; it restarts the push service with the intent's
		// access_token, and any other intent is ignored.
		String action = intent.getAction();

		if ("com.baidu.pushdemo.action.LOGIN".equals(action)) {
			String accessToken = intent.getStringExtra("access_token");
			PushManager.startWork(getApplicationContext(),
					PushConstants.LOGIN_TYPE_ACCESS_TOKEN, accessToken);

		}
	}

	@SuppressLint("RtlHardcoded")
	private void initView() {
		// Both lists and the adapter are created here, before any ad reply can arrive, because
		// advHandler and showAdv use them.
		lst = new ArrayList<HashMap<String, String>>();
		ads = new  ArrayList<String>();
		mAdapter = new AdvViewFragmentAdapter(getSupportFragmentManager(), lst);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);

		tvSchNotif = (TextView) findViewById(R.id.tvSchoolNotif);
		tvAppointNotif = (TextView) findViewById(R.id.tvAppointNotif);
		avatar = (CircleImageView) findViewById(R.id.ivVartar);
		avatar.setBorderColor(Color.WHITE);
		// 设置滑动多点
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		indicator.setSnap(true);
		indicator.setFillColor(Color.rgb(53, 120, 205));
		indicator.setRadius(5F);
		indicator.setEmptyColor(Color.WHITE);
		mViewPager.setCurrentItem(0);

		avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dims the window to 0.7 while the menu is open; LeftPopupWindowDismissListener
				// sets it back to 1 on dismiss.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.7f;
				getWindow().setAttributes(lp);
				leftMenu.showAtLocation(
						(View) findViewById(R.id.llRoot),
						Gravity.LEFT, 0, topBarHeight);
			}
		});

		findViewById(R.id.rlCal).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This shortcut and the others, except rlMsg, open their screen only after a
				// successful login and otherwise show the login prompt from mLogin.
				if(!mLoginInfo.getisLoginSuccess()){
					mLogin();
				}else{
				Intent intent = new Intent(HomeActivity.this, CalActivity.class);
				startActivity(intent);
				}
			}
		});

		findViewById(R.id.rlStudent).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mLoginInfo.getisLoginSuccess()) {
							mLogin();
						} else {
							Intent intent = new Intent(HomeActivity.this,
									UserManagerActivity.class);
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.rlSch).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mLoginInfo.getisLoginSuccess()) {
							mLogin();
						} else {
							Intent intent = new Intent(HomeActivity.this,
									HandleAppointActivity.class);
							// rlSch and rlRemind share the request code Constants.APPOINTACTIVITY,
							// so returning from either refreshes the appointment badge in
							// onActivityResult.
							startActivityForResult(intent, Constants.APPOINTACTIVITY);
						}
					}
				});

		findViewById(R.id.rlMsg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(HomeActivity.this, "此功能正在开发中",
								Toast.LENGTH_SHORT).show();
					}
				});

		findViewById(R.id.rlRemind).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mLoginInfo.getisLoginSuccess()) {
							mLogin();
						} else {
							Intent intent = new Intent(HomeActivity.this,
									ReminderActivity.class);
							startActivityForResult(intent, Constants.APPOINTACTIVITY);
						}
					}
				});

		findViewById(R.id.rlNotif).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mLoginInfo.getisLoginSuccess()) {
							mLogin();
						} else {
							Intent intent = new Intent(HomeActivity.this,
									SchoolNotificationActivity.class);
							// Returning with Constants.SCHOOLNOTIF refreshes the notification
							// badge in onActivityResult.
							startActivityForResult(intent, Constants.SCHOOLNOTIF);
						}
					}
				});
	}

	@SuppressLint("InflateParams")
	private void initMenu() {
		// Sizes the menu from the display: 80% of the width and the height less the status bar,
		// e.g. a 1080 x 1920 screen with a 72 px status bar gives 864 x 1848.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			topBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		int height = dm.heightPixels - topBarHeight;
		leftView = (View) getLayoutInflater().inflate(R.layout.left_menu, null);
		setLeftMenuOnClickListener(leftView);
		leftMenu = new LeftPopupWindow(leftView, dm.widthPixels * 8 / 10,
				height, true);
		leftMenu.setOnDismissListener(new LeftPopupWindowDismissListener());
	}

	private void setLeftMenuOnClickListener(View view) {
		// Null guard; each of the six entries shares one listener, which switches on the view id.
		if (view != null) {
			LeftMenuOnClickListener lfListener = new LeftMenuOnClickListener();
			view.findViewById(R.id.rlLogin).setOnClickListener(lfListener);
			view.findViewById(R.id.rlSchool).setOnClickListener(lfListener);
			view.findViewById(R.id.rlRest).setOnClickListener(lfListener);
			view.findViewById(R.id.rlFeedback).setOnClickListener(lfListener);
			view.findViewById(R.id.llAbout).setOnClickListener(lfListener);
			view.findViewById(R.id.llSetting).setOnClickListener(lfListener);
		}
	}

	/**
	 * triggered on select menu item
	 */
	class LeftMenuOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// rlLogin opens the profile or the login screen directly, without the prompt; About
			// and Settings open with or without a login.
			switch (v.getId()) {
			case R.id.rlLogin:
				if(mLoginInfo.getisLoginSuccess()){
					startActivity(new Intent(HomeActivity.this,CoachInfoActivity.class));
				}else{
					startActivity(new Intent(HomeActivity.this,LoginActivity.class));
				}
				break;
			case R.id.rlSchool:// my car school
				if (!mLoginInfo.getisLoginSuccess()) {
					mLogin();
				} else {
					Intent schoolIntent = new Intent(HomeActivity.this,
							MySchoolActivity.class);
					startActivity(schoolIntent);
				}
				break;
			case R.id.rlRest:
				if (!mLoginInfo.getisLoginSuccess()) {
					mLogin();
				} else {
					Intent restIntent = new Intent(HomeActivity.this,
							MyRestActivity.class);
					startActivity(restIntent);
				}
				break;
			case R.id.rlFeedback:
				if (!mLoginInfo.getisLoginSuccess()) {
					mLogin();
				} else {
					Intent feedbackIntent = new Intent(HomeActivity.this,
							FeedBackActivity.class);
					startActivity(feedbackIntent);
				}
				break;
			case R.id.llAbout:
				startActivity(new Intent(HomeActivity.this,AboutUsActivity.class));
				break;
			case R.id.llSetting:
				Intent settingIntent = new Intent(HomeActivity.this,
						SettingActivity.class);
				startActivity(settingIntent);
				break;
			}
		}
	}

	/**
	 * triggered on start advertise
	 */
	private void showAdv() {
		// Every current ad path is appended to lst as a map; ads itself is not cleared here.
		for (int i = 0; i < ads.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("image", ads.get(i));
			lst.add(map);
		}
		mAdapter.notifyDataSetChanged();
		// The timer is created only on the first call, so later calls just refresh the adapter;
		// its first tick comes after 1 s and then every 5 s, and it posts to advHandler so that
		// pages are turned on the main thread.
		if (timer == null) {
			timer = new Timer(true);
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 6;
					advHandler.sendMessage(message);
				}
			};
			timer.schedule(task, 1000, 5000); // 1秒后开始，每5秒翻一页
		}
	}

	/**
	 * logs in with the saved account, password and channel id if all are present
	 */
	private void checkLogin() {// 检查是否登录
		// All three stored values must be non-empty; otherwise no request is sent and nothing is
		// shown. The reply is handled by loginHandler under LOGIN_REQUEST_CODE.
		String phone = (String) SharedPreferencesUtils.getParam(this, "username", "");
		String password = (String) SharedPreferencesUtils.getParam(this, "password", "");
		String chanelId = (String) SharedPreferencesUtils.getParam(this, "chanelId", "");
		if (password != null && !"".equals(password) && phone != null && !"".equals(phone) && chanelId != null && !"".equals(chanelId)) {
			NetWorkRequest netWorkRequest = new NetWorkRequest();
			netWorkRequest.login_jl(loginHandler, LOGIN_REQUEST_CODE, phone, password,chanelId);
		}
	}

	private void updateAfterLogin(){
		//load info here...
		if(mLoginInfo != null){
			// On success the avatar download starts only for a non-empty photo path, and the
			// counts from the login reply overwrite any counts stored earlier by pushHandler
			// before the badges are set from preferences.
			if(mLoginInfo.getisLoginSuccess()){
				if(mLoginInfo.getPhoto() != null && !"".equals(mLoginInfo.getPhoto())){
					new ImageDownloadTask().execute(mLoginInfo.getPhoto());
				} 
				//appoint count and unread notif count are stored, then read back from sharedpreferences
				SharedPreferencesUtils.setParam(this, "appointCount", mLoginInfo.getYycount());
				SharedPreferencesUtils.setParam(this, "notifCount", mLoginInfo.getTzcount());
				
				int aponitCount = (Integer) SharedPreferencesUtils.getParam(this, "appointCount", 0);
				int notifCount = (Integer) SharedPreferencesUtils.getParam(this, "notifCount", 0);
				if (notifCount > 0) {
					tvSchNotif.setVisibility(View.VISIBLE);
					tvSchNotif.setText(String.valueOf(notifCount));
				} else {
					tvSchNotif.setVisibility(View.GONE);
				}
				if (aponitCount > 0) {
					tvAppointNotif.setVisibility(View.VISIBLE);
					tvAppointNotif.setText(String.valueOf(aponitCount));
				} else {
					tvAppointNotif.setVisibility(View.GONE);
				}
				if(mLoginInfo.getSchoolname() != null){
					String cSch = "";
					if(!"".equals(mLoginInfo.getSchoolname())){
						cSch = mLoginInfo.getSchoolname();
					}
				}
				
				// A non-empty jlname replaces the menu's status line with the name.
				if(mLoginInfo.getJlname() != null){
					if(!"".equals(mLoginInfo.getJlname())){
						leftView.findViewById(R.id.tvStatus).setVisibility(View.GONE);
						TextView textView = (TextView)leftView.findViewById(R.id.tvUser);
				        textView.setText(mLoginInfo.getJlname());
					}
				}
			} else{
				Toast.makeText(HomeActivity.this, mLoginInfo.getLoginMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent datas) {
		super.onActivityResult(requestCode, resultCode, datas);
		// Only RESULT_OK with a non-null data Intent redraws a badge, each time from the count
		// stored in preferences; any other result leaves the badges as they are.
		if (requestCode == Constants.APPOINTACTIVITY && resultCode == RESULT_OK && datas != null) {
			int count = (Integer) SharedPreferencesUtils.getParam(this, "appointCount", 0);
			if (count > 0) {
				tvAppointNotif.setVisibility(View.VISIBLE);
				tvAppointNotif.setText(String.valueOf(count));
			} else {
				tvAppointNotif.setVisibility(View.GONE);
			}
		}
		if (requestCode == Constants.SCHOOLNOTIF && resultCode == RESULT_OK && datas != null) {
			int notifCount = (Integer) SharedPreferencesUtils.getParam(this, "notifCount", 0);
			if (notifCount > 0) {
				tvSchNotif.setVisibility(View.VISIBLE);
				tvSchNotif.setText(String.valueOf(notifCount));
			} else {
				tvSchNotif.setVisibility(View.GONE);
			}
		}
	}

	class ImageDownloadTask extends AsyncTask<String, Integer, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = UIUtility.getbitmap(params[0]);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			CircleImageView iView = null;
			if(result != null){
				avatar.setImageBitmap(result);
			}
			if(leftView != null){
				iView = (CircleImageView)leftView.findViewById(R.id.ivIco);
				iView.setImageBitmap(result);
			}
			iView.setBorderColor(Color.WHITE);
		}
		
		
	}
	class LeftPopupWindowDismissListener implements OnDismissListener {

		/**
		 * called when popupwindow dismiss
		 */
		@Override
		public void onDismiss() {
			// Undoes the 0.7 dimming applied when the avatar opened the menu.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
		
	}
	/*
	 * asks the user whether to log in and opens the login screen on confirm
	 */
	private void mLogin() {
		// The confirm action opens LoginActivity; null is passed as the second callback.
		CustomDialog dl = new CustomDialog();
		dl.createDialog(HomeActivity.this, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}, null);
		dl.setMsg("您还没登录，确定要登录吗？");
		dl.showDialog();
	}
	/**
	 * Time of the last back press that showed the exit hint; 0 at first, so the first press always
	 * shows the hint.
	 */
	private long exitTime = 0;
	 public boolean onKeyDown(int keyCode, KeyEvent event) {   
	        if (keyCode == KeyEvent.KEYCODE_BACK   
	                && event.getAction() == KeyEvent.ACTION_DOWN) {   
	        // A second press within 2000 ms exits: e.g. presses at 10000 and 11500 ms differ by
	        // 1500, so the app closes, while 12500 ms would differ by 2500, show the hint again
	        // and reset exitTime.
	        if((System.currentTimeMillis()- exitTime) > 2000){   
	                Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();                                
	                exitTime = System.currentTimeMillis();   
	        } else {   
	            finish();   
	            System.exit(0);   
	        }   
	        // Returning true consumes the back key, so the default back handling never finishes
	        // the screen.
	        return true;   
	        }   
	        return super.onKeyDown(keyCode, event);   
	    }
}
