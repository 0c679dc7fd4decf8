/*
 * Shows a coach's schedule preview: one request fetches the entries, which fill a single list.
 * Seven header pairs across the top show the weekday and date of each day. The first date label is
 * fixed as "today", and the other six labels are taken from every fifteenth entry of the reply.
 * Pull-to-refresh and load-more both repeat the same request, and the handler ends either spinner
 * whatever the outcome.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.ScheduleAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.ScheduleManagerItem;
import com.gc.materialdesign.utils.NetWorkRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程预览
 *
 */
public class ScheduleActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private ImageView back;
	private TextView title;
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;
	private TextView tvDate1,tvDate2,tvDate3,tvDate4,tvDate5,tvDate6,tvDate7;
	private LinearLayout linearLayout;
	/**
	 * Read from the header layout in initView and handed to the adapter for row sizing.
	 */
	private int width;
	private XListView listView;
	private ArrayList<ScheduleManagerItem> list;
	private ScheduleAdapter adapter;
	private NetWorkRequest request;

	/**
	 * Coach id from the launching intent's "jlid" extra, 0 if the extra is absent.
	 */
	private int jlid;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_schedule);
		list = new ArrayList<ScheduleManagerItem>();
		jlid = getIntent().getIntExtra("jlid",0);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.tile);
		title.setText("日程预览");
		back.setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.tv11);
		tv2 = (TextView) findViewById(R.id.tv21);
		tv3 = (TextView) findViewById(R.id.tv31);
		tv4 = (TextView) findViewById(R.id.tv41);
		tv5 = (TextView) findViewById(R.id.tv51);
		tv6 = (TextView) findViewById(R.id.tv61);
		tv7 = (TextView) findViewById(R.id.tv71);
		tvDate1 = (TextView) findViewById(R.id.tv10);
		tvDate2 = (TextView) findViewById(R.id.tv20);
		tvDate3 = (TextView) findViewById(R.id.tv30);
		tvDate4 = (TextView) findViewById(R.id.tv40);
		tvDate5 = (TextView) findViewById(R.id.tv50);
		tvDate6 = (TextView) findViewById(R.id.tv60);
		tvDate7 = (TextView) findViewById(R.id.tv70);

		tvDate1.setText("今天");
		linearLayout = (LinearLayout) findViewById(R.id.linear);
		width = linearLayout.getWidth();
		listView = (XListView) findViewById(R.id.list_view);
		listView.setCacheColorHint(0);
		request = new NetWorkRequest();
		// Sent before the adapter is attached; this is harmless because the reply is handled later
		// on the main thread through handler, after initView has returned.
		request.jl_myrc7(handler, Constants.JL_MYRC7, jlid+"");
		adapter = new ScheduleAdapter(this,list,width);
		listView.setAdapter(adapter);
		// Pull-up loading is disabled on the view, but onLoadMore still re-sends the same request
		// if it is invoked.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click here closes the screen.
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Entries 15, 30, 45, 60, 75 and 90 supply dates for columns two to seven. Column one
		// keeps its "today" label, so the reply needs at least 91 entries.
		private void setDate(ArrayList<ScheduleManagerItem> list){
			tvDate2.setText(list.get(15).getDate());
			tvDate3.setText(list.get(30).getDate());
			tvDate4.setText(list.get(45).getDate());
			tvDate5.setText(list.get(60).getDate());
			tvDate6.setText(list.get(75).getDate());
			tvDate7.setText(list.get(90).getDate());
		}
		private void setXingqi(ArrayList<ScheduleManagerItem> list){
			// Uses the same stride-15 indices as setDate, starting from entry 0, so column n shows
			// the weekday of entry 15 × (n − 1).
			tv1.setText(list.get(0).getXingqi());
			tv2.setText(list.get(15).getXingqi());
			tv3.setText(list.get(30).getXingqi());
			tv4.setText(list.get(45).getXingqi());
			tv5.setText(list.get(60).getXingqi());
			tv6.setText(list.get(75).getXingqi());
			tv7.setText(list.get(90).getXingqi());
		}
		@Override
		public void handleMessage(Message msg) {
			int resultCode = msg.arg1;
			switch (resultCode) {
			case Constants.JL_MYRC7:
				String result;
				try {
					if( !TextUtils.isEmpty((String)msg.obj)){
						result = (String)msg.obj;
						JSONArray arr = new JSONArray(result);
						// The list is cleared only after the reply parses as an array, so a
						// malformed reply leaves the previous schedule on screen.
						list.clear();
						for(int i=0;i<arr.length();i++){
							JSONObject json = arr.getJSONObject(i);
							ScheduleManagerItem item = new ScheduleManagerItem();
							item.fromJson(json);
							list.add(item);
						}
						adapter.notifyDataSetChanged();
						setXingqi(list);
						setDate(list);
					}else{
						Toast.makeText(ScheduleActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ScheduleActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
				}
				// Both stop calls run after success, empty reply and parse failure alike, so
				// whichever gesture started the request ends its spinner.
				listView.stopRefresh();
				listView.stopLoadMore();
				break;

			default:
				break;
			}
		}

	};
	@Override
	public void onRefresh() {
		request.jl_myrc7(handler, Constants.JL_MYRC7, jlid+"");
	}
	@Override
	public void onLoadMore() {
		request.jl_myrc7(handler, Constants.JL_MYRC7, jlid+"");
	}
}
