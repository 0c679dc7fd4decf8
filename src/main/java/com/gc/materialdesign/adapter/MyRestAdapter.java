package com.gc.materialdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gc.materialdesign.entities.RestTime;
import com.lanvetra.jcbc4coach.R;

import java.util.ArrayList;

/**
 * Rest times: weekday, hours and whether the rest repeats weekly. A row is deleted by tapping it
 * (MyRestActivity's item click); the delete icon only shows that.
 */
public class MyRestAdapter extends BaseAdapter {

	/** xingqi "0".."6", 0 being Sunday. */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private Context context;
	private ArrayList<RestTime> list;

	public MyRestAdapter(Context context, ArrayList<RestTime> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
			ret = LayoutInflater.from(context).inflate(R.layout.list_item_rest, parent, false);
		}
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.day = (TextView) ret.findViewById(R.id.tv_day);
			holder.time = (TextView) ret.findViewById(R.id.tv_time);
			holder.loop = (TextView) ret.findViewById(R.id.tv_status);
			ret.setTag(holder);
		}

		RestTime item = list.get(position);
		holder.day.setText(getWeekName(item.getXingqi()));
		// Whole hours, e.g. start 8 and end 10 show as "8:00-10:00".
		holder.time.setText(item.getStart() + ":00-" + item.getEnd() + ":00");
		holder.loop.setText(item.getLoop() == 1 ? "每周" : "仅一次");
		return ret;
	}

	/** An unknown value is shown as it came. */
	private static String getWeekName(String xingqi) {
		try {
			return WEEK[Integer.parseInt(xingqi)];
		} catch (Exception e) {
			return xingqi;
		}
	}

	private static final class ViewHolder {
		TextView day;
		TextView time;
		TextView loop;
	}
}
