/*
 * Lists appointment details with a tickable circle on each row and reports the current selection
 * to a Handler. Each click flips the item's checked flag, adds the item to selectedItems or
 * removes it, sends a message with arg1 set to Constants.YYID and obj set to that same list, then
 * redraws so getView repaints every circle from its item's flag. setData(true) clears every flag
 * and empties the selection. The list and Handler come from the caller; selectedItems is created
 * here.
 */
package com.gc.materialdesign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.AppointmentDetail;
import com.lanvetra.jcbc4coach.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class AppointCheckAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppointmentDetail> list;
	private Handler handler;
	/**
	 * Ticked items in click order; every message carries this same instance, so a receiver that
	 * keeps it sees later changes.
	 */
	private LinkedList<AppointmentDetail> selectedItems;

	public AppointCheckAdapter(Context context, ArrayList<AppointmentDetail> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		selectedItems = new LinkedList<AppointmentDetail>();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;

		if (convertView != null) {
			ret = convertView;
		} else {
			// Inflated against the parent without attaching, so layout parameters resolve against
			// the list while the list adds the row itself.
			ret = LayoutInflater.from(context).inflate(R.layout.list_item_user_appoint, parent, false);
		}

		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.type = ret.findViewById(R.id.vType);
			holder.date = (TextView) ret.findViewById(R.id.tv_date);
			holder.day = (TextView) ret.findViewById(R.id.tv_day);
			holder.time = (TextView) ret.findViewById(R.id.tv_time);
			holder.box = (CheckBox) ret.findViewById(R.id.img_cir);
			ret.setTag(holder);
		}

		int type = list.get(position).getType();
		// Only type 1 colors the marker and fills the date, weekday and time; for other types
		// these views keep whatever a recycled row last showed.
		switch (type) {
		case 1:
			holder.type.setBackgroundColor(Color.rgb(243, 88, 98));
			holder.date.setText(list.get(position).getYydate());
			holder.day.setText("(" + list.get(position).getXingqi() + ")");
			holder.time.setText(list.get(position).getYytime());
			break;

		default:
			break;
		}
		// A new listener on each bind captures this row's position, so a recycled box acts on the
		// item it currently shows.
		holder.box.setOnClickListener(new CheckListener(position));
		// The box's checked state and its background both come from the item's flag, not from the
		// box's own toggling.
		boolean isCheck = list.get(position).isChecked();
		holder.box.setChecked(isCheck);
		if (isCheck) {
			holder.box.setBackgroundResource(R.drawable.cir_selected);
		} else {
			holder.box.setBackgroundResource(R.drawable.cir_unselected);
		}

		return ret;
	}

	/**
	 * Only true has an effect. It empties selectedItems, unticks every item and redraws.
	 */
	public void setData(boolean b) {
		if (b) {
			for (AppointmentDetail detail : list) {
				detail.setIsChecked(false);
			}
			selectedItems.clear();
			notifyDataSetChanged();
		}
	}

	public static final class ViewHolder {
		public View type;
		public TextView date;
		public TextView day;
		public TextView time;
		public CheckBox box;
	}

	private class CheckListener implements View.OnClickListener {
		private int position;

		public CheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			AppointmentDetail detail = list.get(position);
			Message msg = new Message();
			// The item's flag decides the branch: a ticked item is unticked and dropped from the
			// selection, an unticked one is ticked and appended.
			if (detail.isChecked()) {
				detail.setIsChecked(false);
				if (selectedItems.contains(detail)) {
					selectedItems.remove(detail);
				}
			} else {
				detail.setIsChecked(true);
				selectedItems.add(detail);
			}
			// The message goes out even when the selection becomes empty, so the receiver can tell
			// from the list's size.
			msg.arg1 = Constants.YYID;
			msg.obj = selectedItems;
			handler.sendMessage(msg);
			notifyDataSetChanged();
		}
	}
}
