/*
 * Backs a student list with the caller's ArrayList, read live on each call. getView inflates a row
 * only when no convertView is offered. It finds the child views once, keeps them in a ViewHolder
 * tag and rebinds them with the student at that position. Photos are loaded asynchronously by
 * ImageLoader using the application's options2.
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
import com.gc.materialdesign.entities.UserList;
import com.lanvetra.jcbc4coach.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Students to pick from: photo, name, phone and subject.
 */
public class UserListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserList> list;

	public UserListAdapter(Context context, ArrayList<UserList> list) {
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
		// Ids are positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		if (convertView != null) {
			ret = convertView;
		} else {
			ret = LayoutInflater.from(context).inflate(R.layout.list_item_user_list, parent, false);
		}
		// Tagless rows, i.e. freshly inflated ones, get a new holder; recycled rows reuse theirs.
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) ret.findViewById(R.id.img_head);
			holder.name = (TextView) ret.findViewById(R.id.tv_name);
			holder.phone = (TextView) ret.findViewById(R.id.tv_student_phone);
			holder.subject = (TextView) ret.findViewById(R.id.tv_sbj);
			ret.setTag(holder);
		}

		UserList user = list.get(position);
		holder.name.setText(user.getRealname());
		holder.phone.setText(user.getPhone());
		holder.subject.setText(user.getDkkm());
		// Without a photo the default head is set, so a recycled row does not keep another
		// student's photo.
		String url = user.getPhoto();
		// A null or empty photo string falls to the default head.
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, holder.avatar, MyAppliction.options2);
		} else {
			holder.avatar.setImageResource(R.drawable.ico_default_head);
		}
		return ret;
	}

	/**
	 * Caches one row's views for rebinding.
	 */
	private static final class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView phone;
		TextView subject;
	}
}
