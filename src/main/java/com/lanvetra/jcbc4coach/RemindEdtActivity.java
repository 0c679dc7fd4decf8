/*
 * Screen for adding or editing a memo. It pre-fills the editor from the launching intent's
 * "content" extra. The right title button returns the edited text as "datas", plus the same
 * "remindId", to the caller through setResult. The back button finishes without setting a result,
 * so the caller receives RESULT_CANCELED.
 */
package com.lanvetra.jcbc4coach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 备忘录添加,编辑界面
 */

public class RemindEdtActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView right, title;
	private EditText edt;
	private ImageView back;
	private String oldContent;
	/**
	 * Defaults to 0 when the intent has no "remindId" extra, and is passed back unchanged.
	 */
	private int remindId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remind_edt);
		initView();
		addListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tile);
		title.setText("编辑备忘录");
		back = (ImageView) findViewById(R.id.title_back);
		right = (TextView) findViewById(R.id.title_right);
		right.setText("完成");
		// The cast assumes the right title view sits in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		right.setLayoutParams(params);
		right.setVisibility(View.VISIBLE);
		edt = (EditText) findViewById(R.id.edt_remind);
		Intent oIntent = getIntent();
		if (oIntent != null) {
			oldContent = oIntent.getStringExtra("content");
			remindId = oIntent.getIntExtra("remindId", 0);
			if (oldContent != null) {
				edt.setText(oldContent);
				// Puts the cursor after the pre-filled text.
				edt.setSelection(edt.getText().length());
			}
		}
	}

	private void addListener() {
		right.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.title_right:
			// The ReminderActivity target is never started here; only the extras reach the
			// caller's onActivityResult.
			Intent intent = new Intent(this, ReminderActivity.class);
			String datas = edt.getText().toString();
			intent.putExtra("datas", datas);
			intent.putExtra("remindId", remindId);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}

	}
}
