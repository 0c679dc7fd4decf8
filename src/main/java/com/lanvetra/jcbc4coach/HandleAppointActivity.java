/*
 * Shows a coach's pending appointments in an expandable list grouped by date, and lets the user
 * select time slots to approve or reject. initView asks NetWorkRequest.jl_dbyy for the pending
 * list. Replies come back to handler, whose arg1 is the request code, and the JL_DBYY case
 * rebuilds the lists that the adapter was built on. Approve and reject go through dialogs that
 * send the selected appointment ids joined by commas, and each reply triggers another full reload.
 * A push handler, registered in onCreate and released in onDestroy, also reloads the list; the
 * lists must exist before initView creates the adapter.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.adapter.HandleAppointAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.AgencyAppointment;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.push.MyPushMessageReceiver;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CustomDialog;
import com.gc.materialdesign.views.CustomExpandableListView;
import com.gc.materialdesign.views.OkCancelDialog;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办预约
 */
public class HandleAppointActivity extends Activity implements View.OnClickListener,CustomExpandableListView.IXListViewListener{

	private LinearLayout linear_pass,linear_fail;
	private ImageView title_back;
	private TextView title;
	private TextView title_right;
	private NetWorkRequest request;
	private CustomExpandableListView expandable_list_view;
	private HandleAppointAdapter adapter;
	/**
	 * Dates already seen while parsing, used only to decide whether an appointment is the first of
	 * its date.
	 */
	private ArrayList<String> list;
	/**
	 * First appointment of each date, one per group, in the order the dates first appear.
	 */
	private ArrayList<AgencyAppointment> groupList;
	/**
	 * One list per group, same index as groupList, holding that date's appointments whose time is
	 * not empty.
	 */
	private ArrayList<ArrayList<AgencyAppointment>> child;
	/**
	 * Every parsed appointment in reply order, before grouping.
	 */
	private ArrayList<AgencyAppointment> childList;
	/**
	 * Appointments chosen for approval or rejection; handed to the adapter together with the group
	 * lists.
	 */
	private LinkedList<AgencyAppointment> selectedItems;
	@SuppressLint("HandlerLeak")
	public Boolean isSelectAll = false;
    private String mreason;
    /**
     * Coach id read from preferences in onCreate (default 0) and sent as a string with every
     * reload.
     */
    private int jlid;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			int notification = msg.what;
			// A what other than 0 or 1 leaves the select-all state and label unchanged.
			if(notification == 0){
				isSelectAll = false;
				title_right.setText("全选");
			}else if(1 == notification){
				isSelectAll = true;
				title_right.setText("取消全选");
			}
			int requestCode = msg.arg1;
			switch (requestCode) {
			// 审核通过
			case Constants.JL_SHTG:
				try {
					// Null or empty reply shows a network-problem toast; otherwise the server's
					// info text is shown and the pending list is fetched again.
					if (!TextUtils.isEmpty((String)msg.obj)) {
						JSONObject obj = new JSONObject((String)msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(HandleAppointActivity.this, shbtg.getInfo(), Toast.LENGTH_SHORT).show();
						request.jl_dbyy(handler,Constants.JL_DBYY, String.valueOf(jlid));
					}else {
						Toast.makeText(HandleAppointActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 审核不通过
			case Constants.JL_SHBTG:
				try {
					if (!TextUtils.isEmpty((String)msg.obj)) {
						JSONObject obj = new JSONObject((String)msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						Toast.makeText(HandleAppointActivity.this, shbtg.getInfo(), Toast.LENGTH_SHORT).show();
						request.jl_dbyy(handler,Constants.JL_DBYY, String.valueOf(jlid));
					}else {
						Toast.makeText(HandleAppointActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 待办预约
			case Constants.JL_DBYY:
				// Clear in place rather than replace, because the adapter holds these same list
				// objects. The lists are emptied even when the response is null or fails to parse,
				// which leaves the view empty; the adapter is told in every case.
				list.clear();
				groupList.clear();
				childList.clear();
				child.clear();
				selectedItems.clear();
				try {
					// Only null is caught here; an empty or malformed string fails in the
					// JSONArray constructor and lands in the catch below.
					if (msg.obj != null) {
						JSONArray arr = new JSONArray((String)msg.obj);
						for(int i = 0;i < arr.length();i++){
							JSONObject obj = arr.getJSONObject(i);
							AgencyAppointment item = new AgencyAppointment();
							item.fromJson(obj);
							String yydate = item.getYydate();
							//判断日期集合中是否已包含该日期
							if(!list.contains(yydate)){
								list.add(yydate);
								//每个日期的第一条预约作为分组
								groupList.add(item);
							}
							//添加全部预约信息
							childList.add(item);
						}
						//遍历groupList，按日期分组
						int apointCount = 0;
						// Each group scans the whole childList for its date, so the group's own
						// item appears in its children too when its time is set.
						for(int i = 0;i < groupList.size();i++) {
							/**
							 * 创建内存集合
							 */
							ArrayList<AgencyAppointment> data = new ArrayList<AgencyAppointment>();
							String groupDate = groupList.get(i).getYydate();
							for(int j = 0;j < childList.size();j++){
								AgencyAppointment item = childList.get(j);
								String itemDate = item.getYydate();
								//日期相同且时间不为空则添加到内存集合中
								if(groupDate.equals(itemDate)) {
									// Entries with an empty time are left out of both the children
									// and apointCount. Example: A "9:00", A "", B "10:00" give
									// child [[A1], [B]] and a count of 2.
									if(!childList.get(j).getYytime().equals("")){
										data.add(childList.get(j));
										apointCount++;
									}
								}
							}
							//将内存集合放置到child中
							child.add(data);
						}
						// The count of listed slots is stored under "appointCount" for other
						// screens to read.
						SharedPreferencesUtils.setParam(HandleAppointActivity.this, "appointCount", apointCount);
						Intent intent = new Intent(HandleAppointActivity.this,HomeActivity.class);
						// RESULT_OK is set only after a reply parses, so the caller sees it only
						// if a load succeeded.
						setResult(RESULT_OK, intent);
					}else {
						Toast.makeText(HandleAppointActivity.this, "网络连接存在问题", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(HandleAppointActivity.this, "网络连接存在问题", Toast.LENGTH_LONG).show();
				}
				// Refresh and load-more both trigger this same full reload, so both indicators
				// are stopped, whatever the reply.
				expandable_list_view.stopLoadMore();
				expandable_list_view.stopRefresh();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_handle_appointment);
		// Points the receiver's static handler at this screen so pushes can trigger a reload;
		// undone in onDestroy.
		MyPushMessageReceiver.notifHandler = pushHandler;
		list = new ArrayList<String>();
		groupList = new ArrayList<AgencyAppointment>();
		childList = new ArrayList<AgencyAppointment>();
		child = new ArrayList<ArrayList<AgencyAppointment>>();
		selectedItems = new LinkedList<AgencyAppointment>();
		jlid = (Integer) SharedPreferencesUtils.getParam(this,"jlid",0);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyPushMessageReceiver.release(pushHandler);
	}
	
	private void initView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tile);
        title.setText("待办预约");
        title_right = (TextView) findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("全选");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title_right.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        title_right.setLayoutParams(params);
        title_right.setOnClickListener(this);
		linear_fail = (LinearLayout) findViewById(R.id.linear_fail);
		linear_pass = (LinearLayout) findViewById(R.id.linear_pass);
		linear_fail.setOnClickListener(this);
		linear_pass.setOnClickListener(this);
		request = new NetWorkRequest();
		request.jl_dbyy(handler, Constants.JL_DBYY, String.valueOf(jlid));
		expandable_list_view = (CustomExpandableListView) findViewById(R.id.expandable_list_view);
		expandable_list_view.setCacheColorHint(0);
		expandable_list_view.setGroupIndicator(null);
		// The adapter gets the handler and the same list objects, which is why the reload clears
		// them in place.
		adapter = new HandleAppointAdapter(this, handler, groupList, child,selectedItems);
		expandable_list_view.setAdapter(adapter);
		expandable_list_view.setXListViewListener(this);
		expandable_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				
			}
		});
		//收起监听
		expandable_list_view.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				
			}
		});
		//子菜单监听
		expandable_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false leaves the child click unconsumed so default list handling still
				// runs.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_fail://审核不通过
			// A dialog opens only when at least one slot is selected; otherwise a toast asks for a
			// selection.
			if (selectedItems != null && selectedItems.size() > 0) {
				fail();
			}else{
				Toast.makeText(this, "请先选择要审核的时间", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.linear_pass://审核通过
			if (selectedItems != null && selectedItems.size() > 0) {
				pass();
			}else{
				Toast.makeText(this, "请先选择要审核的时间", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			// Toggles between selecting and clearing every child, updating the flag and label
			// together.
			if(isSelectAll){
				isSelectAll = false;
				disSelectAll();
				title_right.setText("全选");
			}else {
				isSelectAll = true;
				selectAll();
				title_right.setText("取消全选");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 取消全选
	 */
	private void disSelectAll(){
		//由于选中的都是挂在group下面的child所以要遍历这个集合拿到每个child
		selectedItems.clear();
        for (ArrayList<AgencyAppointment> list : child) {
            for (AgencyAppointment appointment : list) {
            	appointment.setIsChecked(false);
            }
        }
        adapter.notifyDataSetChanged();  //最后需要刷新一下数据
	}
	
	/**
	 * 全选
	 */
	private void selectAll(){
        // Cleared first so repeated select-all does not add duplicates to selectedItems.
        selectedItems.clear();
        for (ArrayList<AgencyAppointment> list : child) {
            for (AgencyAppointment data : list) {
            	data.setIsChecked(true);
                selectedItems.add(data);
            }
        }
        adapter.notifyDataSetChanged();  //最后需要刷新一下数据
	}

    //审核不通过
	private void fail() {
		// Reasons offered in the spinner; mreason is set only from the spinner callback.
		final String[] reason = {"临时调动", "请假", "休息","其他"};
		final OkCancelDialog dl = new OkCancelDialog();
		// The dialog's other action reloads the pending list.
		dl.createDialog(this, null, new Runnable() {
			@Override
			public void run() {
				request.jl_dbyy(handler,Constants.JL_DBYY, String.valueOf(jlid));
				
			}
		});
		dl.tv_cancle.setText("审核不通过");
		ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, reason);
		arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Selection is set before the adapter is attached.
		dl.spinner.setSelection(0);
		dl.spinner.setAdapter(arrayadapter);
		dl.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				 ((TextView) view).setText(reason[position]);  
                 mreason = reason[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		dl.btnYes.setOnClickListener(new View.OnClickListener() {
          //确认按钮
			@Override
			public void onClick(View v) {
				// The checkbox state is sent as "1" or "0" with the rejection.
				boolean check = dl.checked.isChecked();
				int f = check?1:0;
				if (selectedItems != null && selectedItems.size() > 0) {
					StringBuilder sb = new StringBuilder();
					// Ids are joined with commas, and the trailing comma is dropped below: ids 12
					// and 15 give "12,15". The size check guarantees at least one comma to remove.
					for(int i =0 ; i < selectedItems.size();i++){
						sb.append(selectedItems.get(i).getYyid()).append(",");
					}
					sb.deleteCharAt(sb.length() - 1);
					request.jl_shbtg(handler, Constants.JL_SHBTG, sb.toString(),mreason,String.valueOf(f));
					// Selection is emptied right after sending, before the reply arrives; item
					// check flags are not reset here.
					selectedItems.clear();
				}else {
					Toast.makeText(HandleAppointActivity.this, "请先选择要审核的时间", Toast.LENGTH_SHORT).show();
				}
				
				// The dialog closes whether or not a request was sent.
				dl.dismissDialog();
			}
		});
		
		dl.showDialog();
	}
	//审核通过
    private void pass() {
		final CustomDialog dl = new CustomDialog();
		// The first action sends the approval for the selected ids and stays open if nothing is
		// selected; the second reloads and closes.
		dl.createDialog(this, new Runnable() {
			@Override
			public void run() {
				if (selectedItems != null && selectedItems.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for(int i =0 ; i < selectedItems.size();i++){
						sb.append(selectedItems.get(i).getYyid()).append(",");
					}
					// Same comma joining as in the rejection dialog, sent with the approve request
					// code.
					sb.deleteCharAt(sb.length() - 1);
					request.jl_shtg(handler, Constants.JL_SHTG, sb.toString());
					selectedItems.clear();
					dl.dismissDialog();
				}else {
					Toast.makeText(HandleAppointActivity.this, "请先选择要审核的时间", Toast.LENGTH_SHORT).show();
				}
			}
		},new Runnable() {
			@Override
			public void run() {
				request.jl_dbyy(handler,Constants.JL_DBYY, String.valueOf(jlid));
				dl.dismissDialog();
				
			}
		});
		dl.showDialog();
	}
	/**
	 * Pull-to-refresh and load-more both fetch the entire pending list again; there is no paging.
	 */
	@Override
	public void onRefresh() {
		request.jl_dbyy(handler,Constants.JL_DBYY, String.valueOf(jlid));
	}

	@Override
	public void onLoadMore() {
		request.jl_dbyy(handler, Constants.JL_DBYY,String.valueOf(jlid));
	}
	/**
	 * 监听推送
	 */
	@SuppressLint("HandlerLeak")
	private Handler pushHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 2:
				request.jl_dbyy(handler,Constants.JL_DBYY, String.valueOf(jlid));
				break;
			default:
				break;
			}
		};
	};
}
