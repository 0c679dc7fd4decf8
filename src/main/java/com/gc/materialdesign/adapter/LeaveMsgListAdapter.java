/*
 * Adapter over the caller's list, read on every call, so changes show after notifyDataSetChanged.
 * getView reuses convertView and keeps the looked-up child views in a ViewHolder stored as the
 * row's tag. Rebinding a row then costs no findViewById. Photos load through ImageLoader with the
 * app-wide options2.
 */
package com.gc.materialdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.application.MyAppliction;
import com.gc.materialdesign.entities.UserlyList;
import com.lanvetra.jcbc4coach.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One row per student who wrote: photo, name, time and the last message.
 */
public class LeaveMsgListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserlyList> list;

	public LeaveMsgListAdapter(Context context, ArrayList<UserlyList> list) {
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
		// The position serves as the id, so ids follow list order rather than the student.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		if (convertView != null) {
			ret = convertView;
		} else {
			ret = LayoutInflater.from(context).inflate(R.layout.list_item_message, parent, false);
		}
		// A row is inflated with no tag, so the holder is built once per row view and reused when
		// the list recycles it.
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) ret.findViewById(R.id.img_head);
			holder.name = (TextView) ret.findViewById(R.id.tv_name);
			holder.time = (TextView) ret.findViewById(R.id.tv_time);
			holder.message = (TextView) ret.findViewById(R.id.tv_message);
			ret.setTag(holder);
		}

		UserlyList item = list.get(position);
		holder.name.setText(item.getUsername());
		holder.time.setText(item.getTime());
		holder.message.setText(item.getLastly());
		// Without a photo the default head is set, so a recycled row does not keep another
		// student's photo.
		String url = item.getUserphoto();
		// Both null and "" count as no photo.
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, holder.avatar, MyAppliction.options2);
		} else {
			holder.avatar.setImageResource(R.drawable.ico_default_head);
		}
		return ret;
	}

	/**
	 * Holds the four child views of one row, so binding skips lookups.
	 */
	private static final class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView message;
	}
}
