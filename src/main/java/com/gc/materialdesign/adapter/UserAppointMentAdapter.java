/*
 * Lists appointments and lets the user tick the ones of types 3, 4 and 5. getView colors a side
 * marker by type. Type 1 shows a status label and an arrow with no box, and types 3 to 5 show a
 * tick box whose background follows the item's checked flag. Each tick toggles that flag, updates
 * the adapter's own list yyid1 and posts the list to the handler with arg1 set to Constants.YYID1.
 * setData(true) unticks everything.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.AppointmentDetail;
import com.lanvetra.jcbc4coach.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class UserAppointMentAdapter extends BaseAdapter {
	private ArrayList<AppointmentDetail> list;
	private Context context;
	/**
	 * Items in the order they were ticked. The same list object is sent in every message, so the
	 * receiver holds a live reference that later clicks and setData keep changing.
	 */
	private LinkedList<AppointmentDetail> yyid1;
	private Handler handler;

	public UserAppointMentAdapter(Context context,ArrayList<AppointmentDetail> list,Handler handler) {

		this.context = context;
        this.list = list;
		this.handler = handler;
		yyid1 = new LinkedList<AppointmentDetail>();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return (list != null ? list.size():0);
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
		View rootView = convertView;
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_user_appoint,parent, false);
		}
		ViewHolder holder = (ViewHolder) rootView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.type = rootView.findViewById(R.id.vType);
			holder.date = (TextView) rootView.findViewById(R.id.tv_date);
			holder.day = (TextView) rootView.findViewById(R.id.tv_day);
			holder.time = (TextView) rootView.findViewById(R.id.tv_time);
			holder.box = (CheckBox) rootView.findViewById(R.id.img_cir);
			holder.check = (TextView) rootView.findViewById(R.id.tv_status);
			holder.arrow = (ImageView) rootView.findViewById(R.id.img_addvance);
			rootView.setTag(holder);
		}

		// Types other than 1, 3, 4 and 5 fall to default and set nothing, so a reused row keeps
		// the texts and colors of the row it showed before.
		int type = list.get(position).getType();
		switch (type) {
		case 1:
			holder.type.setBackgroundColor(Color.rgb(243, 88, 98));
			holder.date.setText(list.get(position).getYydate());
			holder.day.setText("(" + list.get(position).getXingqi() + ")");
			holder.time.setText(list.get(position).getYytime());
			holder.check.setVisibility(View.VISIBLE);
			holder.box.setVisibility(View.INVISIBLE);
			holder.arrow.setVisibility(View.VISIBLE);
			break;
		case 3:
		case 4:
		case 5:
			holder.type.setBackgroundColor(Color.rgb(152, 196, 233));
			holder.date.setText(list.get(position).getYydate());
			holder.day.setText("(" + list.get(position).getXingqi() + ")");
			holder.time.setText(list.get(position).getYytime());
			holder.check.setVisibility(View.INVISIBLE);
			holder.arrow.setVisibility(View.INVISIBLE);
			holder.box.setVisibility(View.VISIBLE);
			holder.box.setOnClickListener(new CheckListener(position));
			// The drawable swap follows the stored flag, so a click shows its new look only after
			// the listener updates the flag and calls notifyDataSetChanged.
			boolean isCheck = list.get(position).isChecked();
			holder.box.setChecked(isCheck);
			if(isCheck){
				holder.box.setBackgroundResource(R.drawable.cir_selected);
			}else{
				holder.box.setBackgroundResource(R.drawable.cir_unselected);
			}
			break;
		default:
			break;
		}

		return rootView;
	}

	/**
	 * check box选择监听器
	 */
	private class CheckListener implements View.OnClickListener {
		private int position;

		public CheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			AppointmentDetail item = list.get(position);
			Message msg = new Message();
			if (item.isChecked()) {
				item.setIsChecked(false);
				// Unticking removes the item from yyid1 only when the list holds it; ticking
				// appends it.
				if (yyid1.contains(item)){
					yyid1.remove(item);
				}
			} else {
				item.setIsChecked(true);
				yyid1.add(item);
			}
			// arg1 tags the message and obj carries the selection; what stays at its default of 0.
			msg.arg1 = Constants.YYID1;
			msg.obj = yyid1;
			handler.sendMessage(msg);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空已选择的预约
	 * 
	 * @param b
	 *            为 true 时清空并刷新
	 */
	public void setData(boolean b) {
		// false does nothing. true empties yyid1 and unticks every item.
		if (b) {
			for (AppointmentDetail item : list) {
				item.setIsChecked(false);
			}
			yyid1.clear();
			notifyDataSetChanged();
		}
	}

	public final class ViewHolder {
		public View type;
		public TextView date;
		public TextView day;
		public TextView time;
		public CheckBox box;
		public TextView check;
		public ImageView arrow;
	}

}
