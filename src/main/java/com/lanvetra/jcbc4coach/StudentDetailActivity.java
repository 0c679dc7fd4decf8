/*
 * Shows one student's profile to the coach. onCreate reads the student id and an appointment flag
 * from the Intent and the coach id from shared preferences, builds the views, then asks
 * NetWorkRequest for the student's info; the reply comes back as a Message on mHandler and
 * updateView copies it into the text views. updateView also fills stuName, phone and subject,
 * which onClick later reads to open the appointment screen or place a call. The delete button
 * confirms, sends a delete request and closes with RESULT_OK, and results from the appointment
 * screen refresh the badge and are passed on to this screen's caller.
 */
package com.lanvetra.jcbc4coach;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CircleImageView;
import com.gc.materialdesign.views.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class StudentDetailActivity extends FragmentActivity implements
		View.OnClickListener{

	private ImageView back, more;
	private TextView title;
	private CircleImageView mAvatar;
	private TextView mName, mAddr, mAge, mSex, mIDcard, mPhone, mSubject,
			mTotalTime, mRemainTime, tv_has_appoint;
	private RelativeLayout mAppoint,mMsg,mCall;
	/**
	 * Count flag from the "hasappoint" extra: any value above 0 shows the pending-appointment
	 * badge, and the default 0 hides it.
	 */
	private int hasAppoint;
	private int userid;
	private int jlid;
	private String subject,stuName,phone;
	/**
	 * Passed to jl_userinfo and matched against msg.arg1 in mHandler, so the reply is only handled
	 * if this value comes back unchanged.
	 */
	final int STUDENT_DETAIL_REQUEST_CODE = 100;
	private NetWorkRequest request;
	/**
	 * Dispatches on msg.arg1 and handles only the student-info code, so a reply tagged with
	 * another code, such as the delete request's, does nothing here. Empty bodies are ignored, and
	 * JSON parse errors are caught and dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case STUDENT_DETAIL_REQUEST_CODE:
				String jsonString = (String) msg.obj;
				if (!TextUtils.isEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String status = jsonObject.optString("status");
						// The view is updated for any status other than "y", including a missing
						// key, because optString then returns "".
						if (!"y".equals(status)) {
							updateView(jsonObject);
						}
					} catch (Exception e) {

					}

				}
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_details);
		Intent intent= getIntent();
		// A missing extra leaves userid at 0, which is then sent to the server as "0".
		userid = intent.getIntExtra("userid", 0);
		jlid=(Integer) SharedPreferencesUtils.getParam(this, "jlid", 0);
		hasAppoint= intent.getIntExtra("hasappoint", 0);
		initView();
		// initView has to run before any reply is handled, because updateView writes into the
		// views that it looks up.
		getData();
		addListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tile);
		title.setText("学员详情");
		back = (ImageView) findViewById(R.id.title_back);
		more = (ImageView) findViewById(R.id.title_more);
		more.setImageResource(R.drawable.ico_title_delete);
		more.setVisibility(View.VISIBLE);
		mAvatar = (CircleImageView) findViewById(R.id.img_student_avatar);
		mAvatar.setBorderColor(Color.WHITE);
		mName = (TextView) findViewById(R.id.tv_student_name);
		mAddr = (TextView) findViewById(R.id.tv_student_addr);
		mAge = (TextView) findViewById(R.id.tv_student_age);
		mIDcard = (TextView) findViewById(R.id.tv_student_IDcard);
		mPhone = (TextView) findViewById(R.id.tv_student_phone);
		mSex = (TextView) findViewById(R.id.tv_student_sex);
		mSubject = (TextView) findViewById(R.id.tv_student_subject);
		mTotalTime = (TextView) findViewById(R.id.tv_total_time);
		mRemainTime = (TextView) findViewById(R.id.tv_remain_time);
		mAppoint = (RelativeLayout) findViewById(R.id.rl_appoint);
		mMsg=(RelativeLayout) findViewById(R.id.rl_msg);
		mCall=(RelativeLayout) findViewById(R.id.rl_call);
		tv_has_appoint = (TextView) findViewById(R.id.tv_appoint);
		if (hasAppoint>0) {
			tv_has_appoint.setText("有约待审核");
			tv_has_appoint.setVisibility(View.VISIBLE);
		}else{
			tv_has_appoint.setVisibility(View.GONE);
		}
	}


private void getData() {
		request = new NetWorkRequest();
		// The id is turned into a string by concatenation, so for example 42 becomes "42".
		request.jl_userinfo(mHandler, STUDENT_DETAIL_REQUEST_CODE,
				userid + "");
	}

	private void addListener() {
		mAppoint.setOnClickListener(this);
		mMsg.setOnClickListener(this);
		mCall.setOnClickListener(this);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	/**
	 * optString returns "" for a missing key, so the empty checks skip absent fields and leave the
	 * layout's existing text. Only non-empty values overwrite stuName, phone and subject.
	 */
	private void updateView(JSONObject jsonObject) {
		String temp;
		int intTemp;
		try {
			temp = jsonObject.optString("userphoto");
			if (temp != null && !"".equals(temp)) {
				ImageLoader.getInstance().displayImage(temp,mAvatar);
			}
			temp = jsonObject.optString("userrealname");
			if (temp != null && !"".equals(temp)) {
				mName.setText(temp);
				stuName=temp;
			}
			temp = jsonObject.optString("userphone");
			if (temp != null && !"".equals(temp)) {
				mPhone.setText(temp);
				phone=temp;
			}
			temp = jsonObject.optString("nowkm");
			if (temp != null && !"".equals(temp)) {
				mSubject.setText(temp);
				subject = temp;
			}
			temp = jsonObject.optString("sex");
			if (temp != null && !"".equals(temp)) {
				mSex.setText(temp);
			}
			temp = jsonObject.optString("idcard");
			if (temp != null && !"".equals(temp)) {
				mIDcard.setText(temp);
			}
			temp = jsonObject.optString("addr");
			if (temp != null && !"".equals(temp)) {
				mAddr.setText(temp);
			}
			// optInt gives 0 for a missing or non-numeric value, so both hour fields show "0" in
			// that case and only negatives are skipped. Age uses a strict > 0, so a missing age
			// keeps its old text.
			intTemp = jsonObject.optInt("yyxs");
			if (intTemp >= 0) {
				mTotalTime.setText("" + intTemp);
			}
			intTemp = jsonObject.optInt("syxs");
			if (intTemp >= 0) {
				mRemainTime.setText("" + intTemp);
			}
			intTemp=jsonObject.optInt("age");
			if (intTemp > 0) {
				mAge.setText(""+intTemp);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_appoint:
			Intent intent = new Intent(this, UserAppointMentActivity.class);
			intent.putExtra("userid", userid);
			intent.putExtra("username", stuName);
			intent.putExtra("subject", subject);
			// The result is handled in onActivityResult, which checks only resultCode and not this
			// request code.
			startActivityForResult(intent, Constants.USERAPPOINTMENT);
			break;
		case R.id.rl_msg:
			Toast.makeText(this, "此功能正在开发", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_call:
			// ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
			// permission. The number comes from the last updateView.
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			startActivity(call);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			deleteStu();
			break;
		}
	}

	/**
	 * The confirm Runnable sends the delete and then finishes with RESULT_OK right away, without
	 * waiting for the server's reply. The null argument means nothing extra runs on the other
	 * choice.
	 */
	private void deleteStu() {
		final CustomDialog dl = new CustomDialog();
		 dl.createDialog(this, new Runnable() {
			public void run() {
				request.jl_deluser(mHandler, Constants.JL_DELETESTU, userid + "");
				setResult(RESULT_OK);
				finish();
			}
		}, null);
		dl.setMsg("您确定要删除该学员吗");
		dl.showDialog();
	}
	
	
	/**
	 * The badge is recomputed from the "count" preference rather than from the returned Intent.
	 * Any RESULT_OK forwards datas as this activity's own result, so it reaches the screen that
	 * opened it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent datas) {
		super.onActivityResult(requestCode, resultCode, datas);
		if (resultCode==RESULT_OK) {
			int count=(Integer) SharedPreferencesUtils.getParam(this, "count", 0);
			if (count>0) {
				tv_has_appoint.setText("有约待审核");
				tv_has_appoint.setVisibility(View.VISIBLE);
			}else{
				tv_has_appoint.setVisibility(View.GONE);
			}
			Intent intent=new Intent(this, UserManagerActivity.class);
			setResult(RESULT_OK, datas);
		}
	}

	
	
	
	
	
}
