/*
 * Shows schedule items as rows in the user appointment row layout, filling only the date, weekday
 * and time. The caller's list is kept by reference, so its changes appear once
 * notifyDataSetChanged is called. The type marker and check box in that layout are hidden on every
 * bind, and the status text view is looked up but never written.
 */
package com.gc.materialdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gc.materialdesign.entities.ScheduleManagerItem;
import com.lanvetra.jcbc4coach.R;

import java.util.ArrayList;

public class AddAppointAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ScheduleManagerItem> sItems;

	public AddAppointAdapter(Context context, ArrayList<ScheduleManagerItem> items) {
		this.context = context;
		this.sItems = items;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return sItems == null ? 0 : sItems.size();
	}

	@Override
	public Object getItem(int position) {
		return sItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		if (convertView != null) {
			ret = convertView;
		} else {
			// Inflated with no parent, so layout parameters on the row's root element are not
			// applied.
			ret = LayoutInflater.from(context).inflate(R.layout.list_item_user_appoint, null);
		}
		// A recycled row carries its ViewHolder as its tag; a fresh row has none, gets one built
		// here, and later binds skip the findViewById lookups.
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.type = ret.findViewById(R.id.vType);
			holder.date = (TextView) ret.findViewById(R.id.tv_date);
			holder.day = (TextView) ret.findViewById(R.id.tv_day);
			holder.time = (TextView) ret.findViewById(R.id.tv_time);
			holder.box = (CheckBox) ret.findViewById(R.id.img_cir);
			holder.check = (TextView) ret.findViewById(R.id.tv_status);
			ret.setTag(holder);
		}

		holder.type.setVisibility(View.GONE);
		holder.box.setVisibility(View.GONE);
		holder.date.setText(sItems.get(position).getDate());
		// The weekday is wrapped in parentheses, e.g. a value W shows as (W).
		holder.day.setText("(" + sItems.get(position).getXingqi() + ")");
		holder.time.setText(sItems.get(position).getTime());
		return ret;
	}

	private static final class ViewHolder {
		public View type;
		public TextView date;
		public TextView day;
		public TextView time;
		public CheckBox box;
		public TextView check;
	}
}
