/*
 * Lists reminder notes with their time and body, plus a tick box on each row that is visible only
 * in selection mode. setData(true) enters that mode with every item unticked and the shared
 * selectedItems emptied; setData(false) leaves it and hides the boxes. A click on a box flips the
 * item's flag and updates selectedItems, which belongs to the caller. It then sends what 1 when
 * something is selected or 0 when nothing is, and redraws.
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

import com.gc.materialdesign.entities.BwlList;
import com.lanvetra.jcbc4coach.R;

import java.util.LinkedList;

public class ReminderAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<BwlList> list;
	/**
	 * Selection mode flag; false until setData(true), so the boxes start hidden.
	 */
	private boolean isShow;
	private boolean ischecked;
	private Handler handler;
	private LinkedList<BwlList> selectedItems;

	public ReminderAdapter(Context context, LinkedList<BwlList> list, Handler handler, LinkedList<BwlList> selectedItems) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.selectedItems= selectedItems;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so rows cannot be read back through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;

		if (convertView != null) {
			ret = convertView;
		} else {
			ret = LayoutInflater.from(context).inflate(R.layout.list_item_remind, parent, false);
		}
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.date = (TextView) ret.findViewById(R.id.tv_date);
			holder.box = (CheckBox) ret.findViewById(R.id.item_box);
			holder.body = (TextView) ret.findViewById(R.id.tv_message);
			ret.setTag(holder);
		}

		// Concatenating with "" turns whatever getTime and getBody return into text; a null value
		// shows as the word null.
		holder.date.setText(list.get(position).getTime() + "");
		holder.body.setText(list.get(position).getBody() + "");

		if (isShow) {
			holder.box.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the box's space, so the row layout does not shift
			// when the mode changes.
			holder.box.setVisibility(View.INVISIBLE);
		}
		
		holder.box.setOnClickListener(new CheckListener(position));
		
		// The checked state and background both come from the item's flag, so recycled rows show
		// the right state.
		boolean checked_status = list.get(position).isChecked();
		holder.box.setChecked(checked_status);
		
		holder.box.setOnClickListener(new CheckListener(position));
		if (checked_status) {
			holder.box.setBackgroundResource(R.drawable.ico_notify_selected);
		} else {
			holder.box.setBackgroundResource(R.drawable.ico_notify_unselected);
		}
		return ret;
	}

	/**
	 * true shows the boxes and starts an empty selection, unticking every item, and false only
	 * hides them.
	 */
	public void setData(boolean b) {
		isShow = b;
		if (isShow) {
			for (BwlList item : list) {
				item.setIsChecked(false);
			}
			selectedItems.clear();
		}
		notifyDataSetChanged();
	}
	
	public void setCheckStatus(boolean isChecked)
	{
		ischecked = isChecked;
		notifyDataSetChanged();
	}

	private static final class ViewHolder {
		TextView date;
		CheckBox box;
		TextView body;
	}
	
	private class CheckListener implements View.OnClickListener {
		private int position;

		public CheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			BwlList item = list.get(position);
			// A ticked item is unticked and removed from the selection; an unticked one is ticked
			// and appended.
			if (item.isChecked()) {
				item.setIsChecked(false);
				if (selectedItems.contains(item)) {
					selectedItems.remove(item);
				}
			} else {
				item.setIsChecked(true);
				selectedItems.add(item);
			}
			Message msg = handler.obtainMessage();
			// Every size falls in one of the two branches, so each click sends one message: 1
			// while anything is selected, 0 once the selection is empty.
			if (selectedItems.size() > 0) {
				msg.what = 1;
				handler.sendMessage(msg);
			} else if (selectedItems.size() == 0) {
				msg.what = 0;
				handler.sendMessage(msg);
			}
			// Redraw so every visible box's background matches its item's flag.
			notifyDataSetChanged();
		}
	}
}
