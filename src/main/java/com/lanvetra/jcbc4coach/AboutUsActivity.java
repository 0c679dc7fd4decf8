/*
 * Shows the about-us text and contact details. onCreate binds the views and then calls getData,
 * which sends a network request and immediately shows the about text cached in SharedPreferences.
 * When the reply arrives, mHandler matches it by msg.arg1, parses the JSON and passes it to
 * updateView. updateView replaces each field that is present and caches the body text for the next
 * visit.
 */
package com.lanvetra.jcbc4coach;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.JustifyTextView;

import org.json.JSONObject;

public class AboutUsActivity extends FragmentActivity{
	private JustifyTextView mAboutUs;
	private TextView mAddr,mEmail,mHotLine,mQQNum;
	private TextView title;
	private ImageView back;
	/**
	 * Passed with the request and compared against msg.arg1 in mHandler to recognise the reply.
	 */
	final int ABOUT_US_REQUEST_CODE=108;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		initView();
		// Must follow initView, since getData writes into mAboutUs.
		getData();
		addListener();
	}
	
	private void initView() {
		mAboutUs=(JustifyTextView) findViewById(R.id.tv_about_us);
		mAddr=(TextView) findViewById(R.id.tv_address);
		mEmail=(TextView) findViewById(R.id.tv_email);
		mHotLine=(TextView) findViewById(R.id.tv_customer_hotline);
		mQQNum=(TextView) findViewById(R.id.tv_qq);
		title=(TextView) findViewById(R.id.tile);
		title.setText("关于我们");
		back=(ImageView) findViewById(R.id.title_back);
	}
	private void getData() {
		NetWorkRequest request=new NetWorkRequest();
		request.jl_aboutus(mHandler, ABOUT_US_REQUEST_CODE);
		// The cached text shows until the reply arrives. On a first visit the default is an empty
		// string.
		mAboutUs.setText((String) SharedPreferencesUtils.getParam(this,"aboutus" , ""));
	}
	
	private void updateView(JSONObject jsonObject) {
		try {
			// optString returns an empty string for a missing key, so an absent field leaves the
			// view's current text in place.
			String temp=jsonObject.optString("body");
			if(temp!=null&&!"".equals(temp)){
				mAboutUs.setText(temp);
				// The body is the only field cached; the contact fields are shown from the reply
				// only.
				SharedPreferencesUtils.setParam(this, "aboutus", temp);
			}
			temp=jsonObject.optString("phone");
			if(temp!=null&&!"".equals(temp)){
				mHotLine.setText(temp);
			}
			temp=jsonObject.optString("email");
			if(temp!=null&&!"".equals(temp)){
				mEmail.setText(temp);
			}
			temp=jsonObject.optString("qq");
			if(temp!=null&&!"".equals(temp)){
				mQQNum.setText(temp);
			}
			temp=jsonObject.optString("addr");
			if(temp!=null&&!"".equals(temp)){
				mAddr.setText(temp);
			}
		} catch (Exception e) {
		}
	}
	
	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case ABOUT_US_REQUEST_CODE:
				String jsonString=(String) msg.obj;
				if(!TextUtils.isEmpty(jsonString)){
					try {
						JSONObject jsonObject=new JSONObject(jsonString);
						String status=jsonObject.optString("status");
						// The view is updated unless status is "n" (a failure). Empty replies and
						// unparsable JSON are ignored without notice.
						if(!"n".equals(status)){
							updateView(jsonObject);
						}
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
}
