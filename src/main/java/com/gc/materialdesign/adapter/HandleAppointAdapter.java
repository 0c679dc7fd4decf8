/*
 * Backs an expandable list of bookings: each group is a date from groupList and its children are
 * the bookings in the childList entry at the same index, so both lists must match in length and
 * order. Group headers show the date, the weekday, an arrow for the expanded state and a badge
 * with the child count. Ticking a child flips its checked flag and updates selectedItems, the
 * caller's list. It then sends what 1 if the selection is non-empty and 0 if it is empty, and
 * redraws.
 */
package com.gc.materialdesign.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.entities.AgencyAppointment;
import com.lanvetra.jcbc4coach.HandleAppointActivity;
import com.lanvetra.jcbc4coach.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class HandleAppointAdapter extends BaseExpandableListAdapter {
	private ArrayList<AgencyAppointment> groupList;
	/**
	 * One inner list per group, indexed by group position.
	 */
	ArrayList<ArrayList<AgencyAppointment>> childList;
	private Handler handler;
	private Context context;
	/**
	 * Shared with the constructor's caller, which can read or clear the selection directly.
	 */
	private LinkedList<AgencyAppointment> selectedItems;

	HandleAppointActivity acty;

	public HandleAppointAdapter(Context context, Handler handler, ArrayList<AgencyAppointment> groupList,
			ArrayList<ArrayList<AgencyAppointment>> child, LinkedList<AgencyAppointment> selectedItems) {
		this.context = context;
		this.groupList = groupList;
		this.childList = child;
		this.handler = handler;
		this.selectedItems = selectedItems;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Stable ids: each date is known by its first booking's yyid.
		return groupList.get(groupPosition).getYyid();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new header is inflated on every call and convertView is ignored, so header views are
		// never recycled.
		View view = LayoutInflater.from(context).inflate(R.layout.expand_list_group_item, parent, false);
		TextView tv_today = (TextView) view.findViewById(R.id.tv_today);
		View view1 = view.findViewById(R.id.view);
		TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
		TextView tv_xingqi = (TextView) view.findViewById(R.id.tv_xingqi);
		ImageView img_group = (ImageView) view.findViewById(R.id.img_arrow);
		TextView flag = (TextView) view.findViewById(R.id.tv_flag);

		// Arrow points down while collapsed and up while expanded.
		if (!isExpanded) {
			img_group.setImageResource(R.drawable.ico_arrow_down);
		} else {
			img_group.setImageResource(R.drawable.ico_arrow_up);
		}

		// Only the group at position 0 shows the tv_today label and the divider view.
		if (groupPosition == 0) {
			tv_today.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
		} else {
			tv_today.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
		}

		tv_date.setText(groupList.get(groupPosition).getYydate());
		tv_xingqi.setText("(" + groupList.get(groupPosition).getXingqi() + ")");
		// The badge shows the number of bookings under this date, e.g. 3 children show 3; an empty
		// group hides it. Appending "" makes the count text, because a bare int passed to setText
		// would be read as a string resource id.
		if (childList.get(groupPosition).size() > 0) {
			flag.setVisibility(View.VISIBLE);
			flag.setText(childList.get(groupPosition).size() + "");
		} else {
			flag.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View ret;
		if (convertView != null) {
			ret = convertView;
		} else {
			ret = LayoutInflater.from(context).inflate(R.layout.expand_list_child_item, parent, false);
		}

		ChildViewHolder childHolder = (ChildViewHolder) ret.getTag();
		if (childHolder == null) {
			childHolder = new ChildViewHolder();
			childHolder.tv_time = (TextView) ret.findViewById(R.id.tv_time);
			childHolder.tv_name = (TextView) ret.findViewById(R.id.tv_name);
			childHolder.box = (CheckBox) ret.findViewById(R.id.box_cir);
			ret.setTag(childHolder);
		}

		childHolder.tv_time.setText(childList.get(groupPosition).get(childPosition).getYytime());
		childHolder.tv_name.setText(childList.get(groupPosition).get(childPosition).getUsername());

		// The checked state and circle background come from the item's flag, so a recycled child
		// row shows the right state.
		boolean checked_status = childList.get(groupPosition).get(childPosition).isChecked();
		childHolder.box.setChecked(checked_status);
		// The listener captures both positions, so a click acts on the child this row currently
		// shows.
		childHolder.box.setOnClickListener(new CheckListener(groupPosition, childPosition));

		if (checked_status) {
			childHolder.box.setBackgroundResource(R.drawable.cir_selected);
		} else {
			childHolder.box.setBackgroundResource(R.drawable.cir_unselected);
		}
		return ret;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static final class ChildViewHolder {
		TextView tv_time;
		TextView tv_name;
		CheckBox box;
	}

	private class CheckListener implements View.OnClickListener {
		private int groupPosition;
		private int childPosition;

		public CheckListener(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			AgencyAppointment item = childList.get(groupPosition).get(childPosition);
			// A ticked item is unticked and removed from the shared selection; an unticked one is
			// ticked and appended.
			if (item.isChecked()) {
				item.setIsChecked(false);
				if (selectedItems.contains(item)) {
					selectedItems.remove(item);
				}

			} else {
				item.setIsChecked(true);
				selectedItems.add(item);
			}
			// obtainMessage takes a pooled message already targeted at this handler.
			Message message = handler.obtainMessage();
			// The two branches cover every size, so each click sends one message: 1 while any item
			// stays selected, 0 once the last is unticked.
			if (selectedItems.size() > 0) {
				message.what = 1;
				handler.sendMessage(message);
			} else if (selectedItems.size() == 0) {
				message.what = 0;
				handler.sendMessage(message);
			}
			notifyDataSetChanged();
		}
	}
}
