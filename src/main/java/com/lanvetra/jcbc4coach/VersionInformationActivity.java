/*
 * Requests version information once when the screen opens, parses the JSON reply into a
 * VerSionEntity, and shows its version number and description; the back icon finishes the
 * activity.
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
import android.widget.Toast;

import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.VerSionEntity;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.views.JustifyTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本信息
 * 
 */
public class VersionInformationActivity extends FragmentActivity {

	private TextView title, tv_version;
	private JustifyTextView tv_update;
	private ImageView back;
	private NetWorkRequest request;

	/**
	 * Matches replies by msg.arg1, the request code passed to jl_query_version in initData; any
	 * other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int requestCode = msg.arg1;
			switch (requestCode) {
			case Constants.QUERY_VERSION:
				try {
					// A null or empty reply shows the network toast. A JSONException is only
					// printed, with no toast, and the text views keep what the layout set.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						VerSionEntity version = new VerSionEntity();
						version.fromJson(obj);
						updateView(version);
					} else {
						Toast.makeText(VersionInformationActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version_information);
		initView();
		initData();
		addListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tile);
		title.setText("版本信息");
		back = (ImageView) findViewById(R.id.title_back);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_update = (JustifyTextView) findViewById(R.id.tv_update_content);
	}

	private void initData() {
		request = new NetWorkRequest();
		request.jl_query_version(handler, Constants.QUERY_VERSION);
	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VersionInformationActivity.this.finish();
			}
		});
	}

	protected void updateView(VerSionEntity version) {
		// Prefixes the text "Android版本" to the server's getBbh() value, for example "Android版本"
		// plus "2.1" when getBbh() returns "2.1".
		tv_version.setText("Android版本" + version.getBbh());
		tv_update.setText(version.getDes());
	}
}
