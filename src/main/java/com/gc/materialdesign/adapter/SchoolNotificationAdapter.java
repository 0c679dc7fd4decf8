/*
 * Lists school notifications, each with a time, a weekday in parentheses and a body, and supports
 * a delete mode in which every row shows a tick box. setData switches that mode and, when turning
 * it on, clears every tick and the caller's selectId list. Clicking a box flips the item's checked
 * flag and adds the item to selectId or removes it. It then sends the handler what=1 while
 * anything is selected, or 0 otherwise, and redraws. setIsExpand picks one row whose full body
 * replaces the short one.
 */
package com.gc.materialdesign.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gc.materialdesign.entities.SchoolNotificationList;
import com.lanvetra.jcbc4coach.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class SchoolNotificationAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<SchoolNotificationList> list;
	private boolean isShow;
	private Handler handler;
	/**
	 * Supplied by the caller and changed here in place, so the caller sees the current selection
	 * without a getter.
	 */
	private ArrayList<SchoolNotificationList> selectId;
	
	/**
	 * Together with pos, decides which single row shows its full body. pos is ignored while this
	 * is false.
	 */
	private boolean isExpand;
	private int pos;
	
	public SchoolNotificationAdapter(Context context,Handler handler, LinkedList<SchoolNotificationList> list,ArrayList<SchoolNotificationList> selectId){
		this.context = context;
		this.handler = handler;
		this.list = list;
		this.selectId = selectId;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if(rootView == null){
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_school_notification, null);
		}
		ViewHolder holder = (ViewHolder) rootView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
			holder.tv_body = (TextView) rootView.findViewById(R.id.tv_body);
			holder.tv_xingqi = (TextView) rootView.findViewById(R.id.tv_xingqi);
			holder.box = (CheckBox) rootView.findViewById(R.id.item_box);
			holder.tv_body_all = (TextView)rootView. findViewById(R.id.tv_body_all);
			rootView.setTag(holder);
		}
		// Every branch below sets the visibility of both body views, so a recycled row never keeps
		// the expanded state of the row it last showed.
		holder.tv_time.setText(list.get(position).getTime());
		holder.tv_xingqi.setText("("+list.get(position).getXingqi()+")");
		//设置显示全部内容
		if(isExpand){
			if(pos == position){
				holder.tv_body.setVisibility(View.GONE);
				holder.tv_body_all.setVisibility(View.VISIBLE);
				holder.tv_body_all.setText(list.get(position).getBody());
			}else{
				holder.tv_body.setVisibility(View.VISIBLE);
				holder.tv_body_all.setVisibility(View.GONE);
				holder.tv_body.setText(list.get(position).getBody());
			}
		}else{
			holder.tv_body.setVisibility(View.VISIBLE);
			holder.tv_body_all.setVisibility(View.GONE);
			holder.tv_body.setText(list.get(position).getBody());
		}
		//check box
		if(isShow){
			holder.box.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the box taking up its space in the row when delete
			// mode is off.
			holder.box.setVisibility(View.INVISIBLE);
		}
		holder.box.setOnClickListener(new CheckListener(position));
		boolean checked_status = list.get(position).isChecked();
		holder.box.setChecked(checked_status);
		holder.box.setOnClickListener(new CheckListener(position));
		// The background drawable follows the item's flag rather than the box's own state. It
		// changes only after the click listener updates the flag and the list redraws.
		if(checked_status){
			holder.box.setBackgroundResource(R.drawable.ico_notify_selected);
		}else{
			holder.box.setBackgroundResource(R.drawable.ico_notify_unselected);
		}
		return rootView;
	}
	
	/**
	 * check box 的点击事件
	 */
	private class CheckListener implements View.OnClickListener{
		private int position;
		
		public CheckListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Looks up the item by the position captured when the row was bound; a new listener is
			// set on each bind, so it tracks the row's current position.
			SchoolNotificationList item = list.get(position);
			if (item.isChecked()) {
				item.setIsChecked(false);
				if (selectId.contains(item)){
					selectId.remove(item);
				}
			}else{
				item.setIsChecked(true);
				selectId.add(item);
			}
			// The handler gets 1 while at least one item is selected and 0 once the selection is
			// empty; for example, unticking the last item sends 0.
			Message msg = handler.obtainMessage();
			if(selectId.size()>0){
				msg.what =1;
				handler.sendMessage(msg);
			}else if(selectId.size()==0){
				msg.what =0;
				handler.sendMessage(msg);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 删除操作  控制是否显示 check box
	 * @param b 是否进入删除操作
	 */
	public void setData(boolean b){
		this.isShow = b;
		if(b){
			// The selection starts empty, and no item stays ticked.
			for (SchoolNotificationList item : list) {
				item.setIsChecked(false);
			}
			selectId.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 公告内容  展开还是收起
	 * @param b  true 时展开 position 对应的公告  false 时全部收起
	 */
	public void setIsExpand(boolean b,int position){
		this.isExpand = b;
		// Stored even when b is false, where it has no effect until expansion is turned on again.
		pos = position;
		notifyDataSetChanged();
	}
	
	private static final class ViewHolder{
		TextView tv_time;
		TextView tv_body;
		TextView tv_xingqi;
		CheckBox box;
		TextView tv_body_all;
	}
}
