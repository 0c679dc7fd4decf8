/*
 * Shows one coach's time slots for a chosen day and lets the coach act on them. Slot data comes
 * from NetWorkRequest, which posts each reply back to the handler keyed by the request code in
 * arg1; each schedule reply replaces the shared list, and the inner adapter draws each row by slot
 * type. Free slots can be checked; checked items go into sItems, which the activity and the
 * adapter both hold, and checking one shows a bottom bar that either locks the slots or books them
 * through AddAppointActivity. Lock and unlock replies trigger a fresh load of the same date. The
 * date comes from today, from a dropdown of dates built from ToolDate, or from the "back to today"
 * label.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.entities.ScheduleManagerItem;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.utils.ToolDate;
import com.gc.materialdesign.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView pull listener, row-click listener and click listener for the header
 * and bottom-bar views.
 */
public class CalActivity extends FragmentActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private XListView lv = null;
	private ListItemAdapter adapter = null;
	/**
	 * The date string sent with every schedule request and shown in the header; initView, the
	 * today label and the dropdown are the places that change it.
	 */
	private String dateSelect;
	private TextView date, tvXingqi;
	/**
	 * list holds the current date's rows in adapter order and sItems holds the checked free slots.
	 * The adapter keeps references to these two objects, so they are cleared in place and never
	 * reassigned after onCreate.
	 */
	private ArrayList<ScheduleManagerItem> list,sItems;
	private TextView tv_today;
	private LinearLayout linearDate;
	private ImageView calendar;
	private ListView li;
	/**
	 * Coach id read from preferences in onCreate, defaulting to 0, and sent as a string with each
	 * request.
	 */
	private int jlid;
	private LinearLayout yes, no, bottom;
	/**
	 * True when the header shows today; the today label's tap does work only while this is false.
	 */
	private boolean isChangeDate = false;
	private PopupWindow popupWindow;
	/**
	 * Chooses which arrow icon the date bar shows when tapped; picking a date sets it back to
	 * true.
	 */
	private boolean isDown = true;
	private ImageView ivBack,ivMore;
	private NetWorkRequest request;
	/**
	 * Runs on the main thread for every network reply: arg1 is the request code given to
	 * NetWorkRequest and obj the reply text, with an empty string treated as a network failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int requestCode = msg.arg1;
			switch (requestCode) {
			case Constants.JL_MYRC:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONArray arr = new JSONArray((String) msg.obj);
						// The reload builds new item objects, so any checked slots in sItems would
						// point at rows no longer shown; both lists are emptied together, and the
						// bar that acts on the selection goes.
						list.clear();
						sItems.clear();
						bottom.setVisibility(View.GONE);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							ScheduleManagerItem item = new ScheduleManagerItem();
							item.fromJson(json);
							list.add(item);
						}
					} else {
						Toast.makeText(CalActivity.this, "网络存在问题", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CalActivity.this, "网络存在问题", Toast.LENGTH_SHORT)
							.show();
				}
				// Both pull indicators are stopped after success, an empty reply or a
				// JSONException, so the list does not stay in a loading state on those outcomes.
				lv.stopRefresh();
				lv.stopLoadMore();
				adapter.notifyDataSetChanged();
				break;
			// Reply to locking the checked slots from setUnAppoint: the server's info text from
			// SHBTG is shown, then the current date is reloaded so the rows show their new state.
			case Constants.JL_SETNOTYY:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(CalActivity.this, shbtg.getInfo(),
								Toast.LENGTH_SHORT).show();
						//  刷新数据
						request.jl_myrc(handler, Constants.JL_MYRC,
								dateSelect, jlid + "");
					} else {
						Toast.makeText(CalActivity.this, "网络连接存在问题",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Reply to unlocking one slot from onItemClick, handled the same way as the lock
			// reply.
			case Constants.JL_JSNOTYY:
				try {
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject obj = new JSONObject((String) msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(CalActivity.this, shbtg.getInfo(),
								Toast.LENGTH_SHORT).show();
						//  刷新数据
						request.jl_myrc(handler, Constants.JL_MYRC, dateSelect, jlid + "");
					} else {
						Toast.makeText(CalActivity.this, "网络连接存在问题",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cal);
		// The stored value is cast to Integer, so the preference must have been saved as an int.
		jlid = (Integer) SharedPreferencesUtils.getParam(this, "jlid", 0);
		list = new ArrayList<ScheduleManagerItem>();
		sItems = new ArrayList<ScheduleManagerItem>();
		// initView runs before initData so lv, adapter and bottom exist before any reply reaches
		// the handler.
		initView();
		initData();
		addListener();
	}
	
	private void initView() {
		bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		yes = (LinearLayout) findViewById(R.id.linear_yes);
		no = (LinearLayout) findViewById(R.id.linear_no);
		date = (TextView) findViewById(R.id.tvDate);
		dateSelect = ToolDate.getDate(System.currentTimeMillis());
		date.setText(dateSelect);
		tvXingqi = (TextView) findViewById(R.id.tvXingqi);
		linearDate = (LinearLayout) this.findViewById(R.id.linear);
		// Today's weekday label comes from the first entry of ToolDate.getData(); onClick uses the
		// same entry when returning to today.
		tvXingqi.setText((String) ToolDate.getData().get(0).get("tvWeek"));
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		tv_today = (TextView) this.findViewById(R.id.tv_today);
		tv_today.setClickable(false);
		calendar = (ImageView) findViewById(R.id.spinner_date);
		lv = (XListView) this.findViewById(R.id.lvList);
		lv.setCacheColorHint(0);
		// The adapter receives the activity's own list and sItems, so changes from the handler or
		// from CheckListener are seen on both sides.
		adapter = new ListItemAdapter(this,list,sItems);
		lv.setAdapter(adapter);
		// Load-more is on, but onLoadMore reloads the same date like a refresh; the handler clears
		// the list first, so nothing is appended.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(this);
	}
	
	private void initData() {
		request = new NetWorkRequest();
		request.jl_myrc(handler, Constants.JL_MYRC, dateSelect,jlid+"");
	}

	private void addListener() {
		linearDate.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		tv_today.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		request.jl_myrc(handler, Constants.JL_MYRC, dateSelect,jlid+"");
	}

	@Override
	public void onLoadMore() {
		request.jl_myrc(handler, Constants.JL_MYRC, dateSelect,jlid+"");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is one ahead of the index into list, while getView's position
		// indexes list directly. Example: tapping the first slot gives position 1, which reads
		// list.get(0).
		final int pos = position - 1;
		int type = list.get(pos).getType();
		// Type 0 (free) does nothing here, because free slots are selected through their check box
		// in the row.
		switch (type) {
		case 0:
			break;
		case 1:// 未审核
			Intent it = new Intent();
			it.setClass(CalActivity.this, AppointCheckActivity.class);
			it.putExtra("userid", list.get(pos).getUserid());
			it.putExtra("username", list.get(pos).getUsername());
			it.putExtra("subject", list.get(pos).getSbj()+"");
			CalActivity.this.startActivity(it);
			break;
		case 2:// 不可预约
			final CustomDialog dl = new CustomDialog();
			// The slot is taken at the tap, so a reload before the confirmation cannot change it.
			final ScheduleManagerItem slot = list.get(pos);
			dl.createDialog(CalActivity.this, new Runnable() {
				@Override
				public void run() {
					// 点击确定之后的反应
					String date = slot.getDate();
					String time = slot.getTime();
					// The reply goes to the JL_JSNOTYY branch, which shows the result and reloads
					// the date.
					request.jl_jsnotyy(handler, Constants.JL_JSNOTYY,jlid+"", date, time);
					dl.dismissDialog();
				}
			}, null);
			dl.setMsg("您确定要解锁当前的时间点吗？");
			dl.showDialog();
			break;
		// Types 3, 4 and 5 fall through to one branch that sends the same three extras as the
		// pending-review case.
		case 3:
			// 已app预约
		case 4:
			// 已电话预约
		case 5:
			// 已其他预约
			Intent intent = new Intent(CalActivity.this,
					UserAppointMentActivity.class);
			intent.putExtra("userid", list.get(pos).getUserid());
			intent.putExtra("username", list.get(pos).getUsername());
			intent.putExtra("subject",list.get(pos).getSbj()+"");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivMore:
			Intent intent = new Intent(CalActivity.this, ScheduleActivity.class);
			intent.putExtra("jlid", jlid);
			startActivity(intent);
			CalActivity.this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.tv_today:
			// Resets the header to today, reloads, and marks the date as today so further taps do
			// nothing until another date is picked.
			if (!isChangeDate) {
				tv_today.setText("今天");
				dateSelect = ToolDate
						.getDate(System.currentTimeMillis());
				date.setText(dateSelect);
				tvXingqi.setText((String) ToolDate.getData().get(0).get("tvWeek"));
				request.jl_myrc(handler, Constants.JL_MYRC,dateSelect,jlid+"");
				isChangeDate = true;
				tv_today.setClickable(false);
			}
			break;
		case R.id.linear:
			if (isDown) {
				calendar.setBackgroundResource(R.drawable.icon_tanchu_up);
			} else {
				calendar.setBackgroundResource(R.drawable.icon_tanchu_down);
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
			// The popup object is reused only if it was not dismissed; its dismiss listener and
			// onStop set it to null, so reopening builds a new one.
			showWindow(v);
			break;
		
		case R.id.linear_no:
			// The bar is hidden at once, while the selection in sItems is kept until the dialog is
			// answered.
			setUnAppoint();
			bottom.setVisibility(View.GONE);
			break;
		case R.id.linear_yes:
			Intent it = new Intent(CalActivity.this,
					AddAppointActivity.class);
			it.putExtra("jlid", jlid);
			// The checked slots go as a Serializable extra under request code 0; onActivityResult
			// clears the selection when the screen returns RESULT_OK.
			it.putExtra("data", sItems);
			startActivityForResult(it, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks for confirmation, then locks every checked slot with a single request.
	 */
	private void setUnAppoint() {
		final CustomDialog dl = new CustomDialog();
		dl.createDialog(this, new Runnable() {
			@Override
			public void run() {
				// With no slot checked, the confirm action does nothing and leaves the dialog
				// open.
				if (sItems != null && sItems.size()>0) {	
					// Each slot becomes "date,time" followed by "|", and the last "|" is removed
					// after the loop. Example: slots D1/T1 and D2/T2 give "D1,T1|D2,T2".
					StringBuilder sb = new StringBuilder();
					for (ScheduleManagerItem item:sItems) {
						sb.append(item.getDate()).append(",").append(item.getTime()).append("|");
					}
					sb.deleteCharAt(sb.length()-1);
					request.jl_setnotyy(handler, Constants.JL_SETNOTYY,jlid+"", sb.toString());		
					// adapter.setData(true) and sItems.clear() empty the same list, since the
					// adapter holds sItems; the items keep their checked flag until the
					// JL_SETNOTYY reply reloads the date with new objects.
					adapter.setData(true);
					sItems.clear();
					dl.dismissDialog();
				}
				
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Cancelling reloads the date, which replaces the items and so drops every check
				// mark; the handler also clears sItems and hides the bar.
				request.jl_myrc(handler, Constants.JL_MYRC, dateSelect, jlid+"");
				dl.dismissDialog();
			}
		});
		dl.setMsg("您确定将该段时间设置为不可预约吗？");
		dl.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts, and requestCode is not checked, so any screen started for a result
		// that returns OK leads to the same clear and reload.
		if (resultCode == RESULT_OK) {
			adapter.setData(true);
			sItems.clear();
			//  刷新数据
			request.jl_myrc(handler, Constants.JL_MYRC, dateSelect, jlid + "");
			
			bottom.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("InflateParams")
	private void showWindow(View parent) {
		// The item click listener below reads tvDate and tvWeek from this call's list by the
		// tapped position.
		final List<Map<String, Object>> data = ToolDate.getData();
		// Inflates the list view and its SimpleAdapter only when no popup exists; the settings
		// below are applied on every show.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.activity_list_view,null);
			li = (ListView) view.findViewById(R.id.list_view);
			SimpleAdapter adapter = new SimpleAdapter(this, data,
					R.layout.activity_spinner, new String[] { "tvDate",
							"tvWeek" },
					new int[] { R.id.tvDate, R.id.tvWeek });
			li.setAdapter(adapter);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// On older platform versions a PopupWindow without a background does not close on outside
		// touches, so an empty drawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Resets the arrow to its down icon and nulls popupWindow, so the next tap on the date bar
		// builds a fresh popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popupWindow != null) {
					popupWindow.dismiss();
					calendar.setBackgroundResource(R.drawable.icon_tanchu_down);
					popupWindow = null;
				}
			}
		});
		// 获取xoff
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The dropdown is shifted 100 pixels to the right of the anchor, with no vertical offset.
		int xPos = 100;
		// xoff,yoff基于anchor的左下角进行偏移。
		popupWindow.showAsDropDown(parent, xPos, 0);
		li.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				date.setText((String) data.get(position).get("tvDate"));
				dateSelect = (String) data.get(position).get("tvDate");
				tvXingqi.setText((String) data.get(position).get("tvWeek"));
				// Picking today makes the label an unclickable "今天" with isChangeDate true; any
				// other date makes it a clickable "返回今天" that onClick uses to jump back.
				if (dateSelect.equals(ToolDate.getDate(System.currentTimeMillis()))) {
					tv_today.setClickable(false);
					tv_today.setText("今天");
					isChangeDate = true;
				} else {
					tv_today.setClickable(true);
					tv_today.setText("返回今天");
					isChangeDate = false;
				}
				request.jl_myrc(handler, Constants.JL_MYRC, dateSelect, jlid+"");
				if (popupWindow != null) {
					// Dismissing runs the dismiss listener, which nulls popupWindow; the arrow
					// icon is also set directly below.
					popupWindow.dismiss();
				}
				calendar.setBackgroundResource(R.drawable.icon_tanchu_down);
				isDown = true;
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The popup is closed and dropped when the activity stops, so it does not outlive the
		// screen's visible state.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * Draws one row per slot by type and handles check-box selection; itemList and scheItems are
	 * the activity's list and sItems, not copies.
	 */
	class ListItemAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private ArrayList<ScheduleManagerItem> itemList;
		private ArrayList<ScheduleManagerItem> scheItems;

		public ListItemAdapter(Context context, ArrayList<ScheduleManagerItem> list,ArrayList<ScheduleManagerItem> sItems) {
			this.mContext = context;
			this.itemList = list;
			this.scheItems = sItems;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only itemList changes here; an item removed this way stays in scheItems if it was
		 * checked.
		 */
		public void removeItem(int position) {
			itemList.remove(position);
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder viewHolder;
			// Rows are recycled, so each branch for types 0 to 5 sets the visibility of the name,
			// remark, arrow, free label and box, since the view may have shown another type.
			if (convertView != null) {
				v = (View) convertView;
			} else {
				mInflater = LayoutInflater.from(mContext);
				v = mInflater.inflate(R.layout.list_item_cal, parent, false);
			}
			// A reused view brings its holder in its tag; a newly inflated one gets a holder built
			// and stored once.
			viewHolder = (ViewHolder) v.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.ivSbj = (ImageView) v.findViewById(R.id.ivSbj);
				viewHolder.tvTime = (TextView) v.findViewById(R.id.tvTime);
				viewHolder.tvName = (TextView) v.findViewById(R.id.tvName);
				viewHolder.tvRemark = (TextView) v.findViewById(R.id.tvRemark);
				viewHolder.ivMore = (ImageView) v.findViewById(R.id.ivMore);
				viewHolder.tvFree = (TextView) v.findViewById(R.id.tvFree);
				viewHolder.box  = (CheckBox) v.findViewById(R.id.ivRadio);
				v.setTag(viewHolder);
			}
			// The background view is looked up on every call rather than kept in the holder.
			View bg = v.findViewById(R.id.rlBg);
			ScheduleManagerItem itemData = itemList.get(position);
			if (itemData != null) {
				int sbj = itemData.getSbj();
				// Subjects 2 and 3 show an icon; any other value hides it while keeping its space,
				// since INVISIBLE still takes layout room.
				switch (sbj) {
				case 2:
					viewHolder.ivSbj.setVisibility(View.VISIBLE);
					viewHolder.ivSbj.setImageResource(R.drawable.ico_sbj2);
					break;
				case 3:
					viewHolder.ivSbj.setVisibility(View.VISIBLE);
					viewHolder.ivSbj.setImageResource(R.drawable.ico_sbj3);
					break;
				default:
					viewHolder.ivSbj.setVisibility(View.INVISIBLE);
					break;
				}
				String time = itemData.getTime();
				viewHolder.tvTime.setText(time);
				int status = itemData.getType();
				switch (status) {
				case 0:// 空闲
					viewHolder.tvName.setVisibility(View.GONE);
					viewHolder.tvRemark.setVisibility(View.GONE);
					viewHolder.ivMore.setVisibility(View.INVISIBLE);
					viewHolder.tvFree.setVisibility(View.VISIBLE);
					viewHolder.tvFree.setText("空闲");
					viewHolder.tvFree.setTextColor(Color.RED);
					// Free slots show the box as a 60 by 60 pixel check box; its listener is bound
					// to this position, and its checked look is rebuilt from the item's flag
					// because a recycled box may hold another slot's state.
					RelativeLayout.LayoutParams parm =
							(RelativeLayout.LayoutParams) viewHolder.box.getLayoutParams();
					parm.height = 60;
					parm.width = 60;
					viewHolder.box.setLayoutParams(parm);
					viewHolder.box.setVisibility(View.VISIBLE);
					viewHolder.box.setOnClickListener(new CheckListener(position));
					boolean isCheck = list.get(position).isChecked();
					viewHolder.box.setChecked(isCheck);
					if (isCheck) {
						viewHolder.box.setBackgroundResource(R.drawable.cir_selected);
					}else{
						viewHolder.box.setBackgroundResource(R.drawable.cir_unselected);
					}
					bg.setBackgroundColor(Color.WHITE);
					break;
				case 1:
					String username = itemData.getUsername();
					viewHolder.tvName.setVisibility(View.VISIBLE);
					viewHolder.tvName.setText(username);
					viewHolder.tvRemark.setVisibility(View.VISIBLE);
					viewHolder.tvRemark.setText("(待审核)");
					viewHolder.ivMore.setVisibility(View.VISIBLE);
					viewHolder.tvFree.setVisibility(View.INVISIBLE);
					viewHolder.box.setVisibility(View.INVISIBLE);
					bg.setBackgroundColor(Color.rgb(243, 88, 98));
					break;
				case 2:
					viewHolder.tvName.setVisibility(View.GONE);
					viewHolder.tvRemark.setVisibility(View.GONE);
					viewHolder.ivMore.setVisibility(View.GONE);
					viewHolder.tvFree.setVisibility(View.VISIBLE);
					viewHolder.tvFree.setText("不可预约");
					viewHolder.tvFree.setTextColor(Color.WHITE);
					RelativeLayout.LayoutParams params = 
							(RelativeLayout.LayoutParams) viewHolder.box.getLayoutParams();
					// The locked state reuses the same CheckBox as a 26 by 28 pixel lock icon,
					// which is why both this branch and the free branch set its size every time.
					params.height = 28;
					params.width = 26;
					viewHolder.box.setLayoutParams(params);
					viewHolder.box.setVisibility(View.VISIBLE);
					viewHolder.box.setBackgroundResource(R.drawable.ico_lock_white);
					// A row that showed a free slot before keeps no check listener as a lock.
					viewHolder.box.setOnClickListener(null);
					
					bg.setBackgroundColor(Color.rgb(184, 191, 198));
					break;
				case 3:
					String app_name = itemData.getUsername();
					viewHolder.tvName.setVisibility(View.VISIBLE);
					viewHolder.tvName.setText(app_name);
					viewHolder.tvRemark.setVisibility(View.VISIBLE);
					viewHolder.tvRemark.setText("(已APP预约)");
					viewHolder.ivMore.setVisibility(View.VISIBLE);
					viewHolder.tvFree.setVisibility(View.GONE);
					viewHolder.box.setVisibility(View.GONE);
					bg.setBackgroundColor(Color.rgb(152, 196, 233));
					break;
				case 4:
					String name = itemData.getUsername();
					viewHolder.tvName.setVisibility(View.VISIBLE);
					viewHolder.tvName.setText(name);
					viewHolder.tvRemark.setVisibility(View.VISIBLE);
					viewHolder.tvRemark.setText("(已电话预约)");
					viewHolder.ivMore.setVisibility(View.VISIBLE);
					viewHolder.tvFree.setVisibility(View.GONE);
					viewHolder.box.setVisibility(View.GONE);
					bg.setBackgroundColor(Color.rgb(83, 157, 218));
					break;
				case 5:
					String other_name = itemData.getUsername();
					viewHolder.tvName.setVisibility(View.VISIBLE);
					viewHolder.tvName.setText(other_name);
					viewHolder.tvRemark.setVisibility(View.VISIBLE);
					viewHolder.tvRemark.setText("(已其他预约)");
					viewHolder.ivMore.setVisibility(View.VISIBLE);
					viewHolder.tvFree.setVisibility(View.GONE);
					viewHolder.box.setVisibility(View.GONE);
					bg.setBackgroundColor(Color.rgb(186, 216, 240));
					break;
				default:
					break;
				}
			}
			return v;
		}
		
		/**
		 * true empties the shared selection list; false leaves it unchanged. The items' checked
		 * flags are not touched.
		 */
		public void setData(boolean b){
			if (b) {
				scheItems.clear();
			}
		}
		
		/**
		 * Toggles one free slot's selection, keeping the item's flag, scheItems and the bottom bar
		 * in step.
		 */
		private class CheckListener implements View.OnClickListener{
			private int position;
			public CheckListener(int position) {
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				// The item is read from itemList by the stored index at click time, not at bind
				// time.
				ScheduleManagerItem item = itemList.get(position);
				// Unchecking removes the item and hides the bar once nothing is left; checking
				// adds it and shows the bar.
				if (item.isChecked()) {
					item.setIsChecked(false);
					if (scheItems.contains(item)) {
						scheItems.remove(item);
					}
					if (scheItems.size() == 0) {
						bottom.setVisibility(View.GONE);
					}
				}else{
					item.setIsChecked(true);
					scheItems.add(item);
					if (scheItems.size() == 0) {
						bottom.setVisibility(View.GONE);
					} else {
						bottom.setVisibility(View.VISIBLE);
					}
				}
				// Redraws the rows so getView gives the box its selected or unselected circle
				// background.
				CalActivity.ListItemAdapter.this.notifyDataSetChanged();
			}
		}
		
		/**
		 * Holds a row's child views in the row's tag so their lookups run once per inflated row.
		 */
		public final class ViewHolder {
			public ImageView ivSbj, ivMore;
			public CheckBox box;
			public TextView tvTime, tvName, tvRemark, tvFree;
		}
	}
}
