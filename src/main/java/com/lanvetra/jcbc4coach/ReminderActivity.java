/*
 * Shows a coach's memo list and lets the user add, edit and bulk-delete memos through a server
 * API. Each request goes out through NetWorkRequest with the shared handler, and the reply comes
 * back to it with its request constant in arg1. The handler then reloads or redraws the list. The
 * adapter is built on the same list and selectedItems instances this activity mutates, so changes
 * to them appear on screen after notifyDataSetChanged. Tapping the title's right button toggles an
 * edit mode in which the bottom bar offers select all and delete in place of add.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.ReminderAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.BwlList;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CustomDialog;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 备忘录
 */
public class ReminderActivity extends FragmentActivity  implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private TextView title;
	private ImageView back;
	private TextView right;
	private XListView listView;
	private ReminderAdapter adapter;
	private LinearLayout bottom;
	private LinearLayout linear_all,linear_delete,linear_add;
	/**
	 * Memos in display order, the reverse of the server's order; this instance is shared with the
	 * adapter, so it is cleared and refilled but never reassigned.
	 */
	private LinkedList<BwlList> list;

	/**
	 * Memos in the order the server returned them, used only as a staging list for the reversal
	 * into list.
	 */
	private LinkedList<BwlList> dataList;
	private LinkedList<String> datas;

	private TextView mTvSelectAll;
	boolean mIsSelectAll = false;
	/**
	 * Also passed to the adapter through setData after each toggle, so rows know whether to offer
	 * selection.
	 */
	private boolean mIsHide = false;// 是否处于编辑（删除）模式

	/**
	 * Memos ticked for deletion; the adapter holds this same instance, and it is emptied on every
	 * list reload and after a delete is sent.
	 */
	private LinkedList<BwlList> selectedItems = new LinkedList<BwlList>();

	/**
	 * Coach id read from shared preferences, defaulting to 0 when absent; every list, add and
	 * delete request is scoped by it.
	 */
	private int jlid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_reminder);
		list = new LinkedList<BwlList>();
		dataList = new LinkedList<BwlList>();
		selectedItems = new LinkedList<BwlList>();
		// Must run before initData, which sends jlid in the first list request.
		jlid = (Integer) SharedPreferencesUtils.getParam(this, "jlid", 0);
		initView();

		initData();

		addListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tile);
		title.setText("备忘录");
		back = (ImageView) findViewById(R.id.title_back);
		right = (TextView) findViewById(R.id.title_right);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right.getLayoutParams();
		// Fixed 45x45 size for the delete icon; the same values are restored when edit mode is
		// left, so both places must change together.
		params.height = 45;
		params.width = 45;
		right.setLayoutParams(params);
		right.setBackgroundResource(R.drawable.ico_school_delete);
		right.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.list_view);
		// The handler field is already set here because field initializers run before onCreate, so
		// the adapter can post select-all state messages back to it.
		adapter = new ReminderAdapter(this, list, handler, selectedItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		linear_all = (LinearLayout) findViewById(R.id.linear_all);
		linear_delete = (LinearLayout) findViewById(R.id.linear_delete);
		mTvSelectAll = (TextView) findViewById(R.id.tv_select);
		linear_add = (LinearLayout) findViewById(R.id.linear_add);
		linear_add.setVisibility(View.VISIBLE);
	}

	NetWorkRequest request;

	private void initData() {
		request = new NetWorkRequest();
		// The reply arrives asynchronously on handler under JL_BWLLIST; until then the list stays
		// empty.
		request.jl_bwllist(handler,
				Constants.JL_BWLLIST, String.valueOf(jlid));
	}

	private void addListener() {
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		linear_all.setOnClickListener(this);
		linear_delete.setOnClickListener(this);
		linear_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			if (!mIsHide) {
				right.setText("取消");
				// Entering edit mode swaps the icon for a text label and lets the view wrap the
				// text instead of keeping the 45x45 icon size.
				right.setBackgroundResource(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right.getLayoutParams();
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				right.setLayoutParams(params);
				mIsHide = true;
				bottom.setVisibility(View.VISIBLE);
				linear_add.setVisibility(View.GONE);
			} else {
				right.setText("");
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right.getLayoutParams();
				params.height = 45;
				params.width = 45;
				right.setLayoutParams(params);
				right.setBackgroundResource(R.drawable.ico_school_delete);
				mIsHide = false;
				bottom.setVisibility(View.GONE);
				linear_add.setVisibility(View.VISIBLE);
				// Leaving edit mode reloads from the server, and the handler's reload clears
				// selectedItems, so ticks made in edit mode are dropped.
				request.jl_bwllist(handler,
						Constants.JL_BWLLIST, String.valueOf(jlid));
			}
			adapter.setData(mIsHide);
			break;
		case R.id.linear_add:
			Intent intent = new Intent(this, RemindEdtActivity.class);
			// An id of 0 marks a new memo; onActivityResult passes the returned id straight to the
			// add call.
			intent.putExtra("remindId", 0);
			startActivityForResult(intent, 18);
			break;
		case R.id.linear_all: //全选
			if (!mIsSelectAll) {
				selectAll();

				mTvSelectAll.setText("取消全选");
				mIsSelectAll = true;
			} else {
				disSelectAll();
				mTvSelectAll.setText("全选");
				mIsSelectAll = false;
			}
			break;
		case R.id.linear_delete: //删除
			// The same emptiness check runs again inside the confirm callback, since the selection
			// can change while the dialog is open.
			if(selectedItems!=null && selectedItems.size()>0){
				delete();
			}else{
				Toast.makeText(this, "请您先选择要删除的备忘录", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	private void delete(){
		CustomDialog dl = new CustomDialog();
		// The first callback sends the delete and the second reloads the list from the server.
		dl.createDialog(ReminderActivity.this
				, new Runnable() {
					@Override
					public void run() {
						if(selectedItems!=null && selectedItems.size()>0){
							StringBuilder sb = new StringBuilder();
							for(int i=0;i<selectedItems.size();i++){
								sb.append(selectedItems.get(i).getBwlid()).append(",");
							}
							// Drops the trailing comma, so ids 3 and 7 become "3,7".
							sb.deleteCharAt(sb.length()-1);
							request.jl_bwldel(handler,
									Constants.JL_BWLDEL, sb.toString());
							// Cleared at once without waiting for the reply, whose success path
							// then reloads the list anyway.
							selectedItems.clear();
						}else{
							Toast.makeText(ReminderActivity.this, "请您先选择要删除的备忘录", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Runnable() {

					@Override
					public void run() {
						request.jl_bwllist(handler,
								Constants.JL_BWLLIST, String.valueOf(jlid));
					}

					});
		dl.setMsg("您确定要删除备忘录吗？");
		dl.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both new and edited memos return here, since both launches use request code 18; the
		// request code is not checked. One add call saves either case, with the memo id telling
		// them apart.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				//把编辑页返回的内容提交保存
				String body = data.getStringExtra("datas");
				int bwlid = data.getIntExtra("remindId", 0);
				request.jl_bwladd(handler, Constants.JL_BWLADD, jlid+"", body, bwlid+"");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		//此处减1是去掉由于添加头部listItem导致的偏移量
		int currentPosition;
		// For example, tapping the first memo reports position 1, which maps to index 0 in list.
		currentPosition = position - 1;

		//点击条目后跳转到修改页面
		Intent intent = new Intent(this, RemindEdtActivity.class);
		intent.putExtra("content", list.get(currentPosition).getBody());
		intent.putExtra("remindId", list.get(currentPosition).getBwlid());
		startActivityForResult(intent, 18);
	}
	/**
	 * 全选
	 */
	private void selectAll() {
		int listSize = list.size();
		selectedItems.clear();
		for (int i = 0; i < listSize; i++) {// 全选后重新建立选中的数据集合
			list.get(i).setIsChecked(true);
		}
		// Rebuilt from an empty set so that repeated select-alls never add the same memo twice.
		selectedItems.addAll(list);
		adapter.notifyDataSetChanged();
	}

	private void disSelectAll() {
		int listSize = list.size();
		selectedItems.clear();
		for (int i = 0; i < listSize; i++) {
			list.get(i).setIsChecked(false);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			// msg.what and msg.arg1 are read independently: what updates the select-all label and
			// flag, and arg1 picks which network reply obj holds.
			switch (code) { // 0：取消全选状态，1：全选状态
			case 0:
				mIsSelectAll = false;
				mTvSelectAll.setText("全选");
				break;
			case 1:
				mIsSelectAll = true;
				mTvSelectAll.setText("取消全选");
				break;
			default:
				break;
			}
			int resultCode = msg.arg1;
			switch (resultCode) {

			case Constants.JL_BWLLIST: //获取备忘录列表
				try {
					// An empty or null reply is treated as a connection failure; the old list
					// contents are then kept, not cleared.
					if( !TextUtils.isEmpty((String)msg.obj)){
						String result = (String)msg.obj;
						//更新数据
						list.clear();
						dataList.clear();
						selectedItems.clear();
						// A reply that fails to parse here leaves all three lists already cleared.
						// The catch then shows the connection toast, and the view redraws empty.
						JSONArray arr = new JSONArray(result);
						for(int i=0;i<arr.length();i++){
							JSONObject obj = arr.getJSONObject(i);
							BwlList item = new BwlList();
							item.fromJson(obj);
							dataList.add(item);
						}
						//倒序加入显示列表
						for(int i=dataList.size()-1;i>=0;i--){
							list.add(dataList.get(i));
						}
					}else{
						Toast.makeText(ReminderActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ReminderActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
				}
				// Whatever the reply, the refresh ends and the list shows what the lists now hold.
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
				break;
			case Constants.JL_BWLADD: //增加备忘录
				try{
					if( !TextUtils.isEmpty((String)msg.obj)){
						String result = (String)msg.obj;
						JSONObject obj = new JSONObject(result);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(ReminderActivity.this, shbtg.getInfo(), Toast.LENGTH_SHORT).show();
						// After a successful save, the server's info message is shown and the list
						// is fetched again to include the change.
						request.jl_bwllist(handler,
								Constants.JL_BWLLIST, String.valueOf(jlid));
					}else{
						Toast.makeText(ReminderActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch(JSONException e){
					e.printStackTrace();
				}
				break;
			case Constants.JL_BWLDEL: //删除备忘录
				try{
					if( !TextUtils.isEmpty((String)msg.obj)){
						String result = (String)msg.obj;
						JSONObject obj = new JSONObject(result);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(ReminderActivity.this, shbtg.getInfo(), Toast.LENGTH_SHORT).show();
						request.jl_bwllist(handler,
								Constants.JL_BWLLIST, String.valueOf(jlid));
					}else{
						Toast.makeText(ReminderActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch(JSONException e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onRefresh() {
		request.jl_bwllist(handler,
				Constants.JL_BWLLIST, String.valueOf(jlid));
	}
	@Override
	public void onLoadMore() {
	}
}
