/*
 * Shows feedback entries, one row per entry, each with an optional question block and an optional
 * answer block. The question text and time fill the coach-side views and the answer fills the
 * school-side views; each block is shown only when its text is non-empty, so a row may show both,
 * one or neither. The list is held by reference and must be non-null, since getCount reads its
 * size directly.
 */
package com.gc.materialdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.entities.FeedBack;
import com.lanvetra.jcbc4coach.R;

import java.util.LinkedList;

public class FeedBackAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<FeedBack> list;

	public FeedBackAdapter(Context context, LinkedList<FeedBack> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so click handlers cannot get the entry through the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		if (convertView != null) {
			ret = convertView;
		} else {
			ret = LayoutInflater.from(context).inflate(R.layout.list_item_feedback, null);
		}

		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.replay_time = (TextView) ret.findViewById(R.id.coach_time);
			holder.replay_content = (TextView) ret.findViewById(R.id.coach_content);
			holder.chat_time = (TextView) ret.findViewById(R.id.school_time);
			holder.chat_content = (TextView) ret.findViewById(R.id.school_content);
			holder.rl_school = (RelativeLayout) ret.findViewById(R.id.rl_school);
			holder.rl_coach = (RelativeLayout) ret.findViewById(R.id.rl_coach);
			ret.setTag(holder);
		}

		String mMsg = list.get(position).getQ();

		// A null or empty question hides the whole coach-side block; visibility is set on every
		// bind because a recycled row keeps the last entry's state.
		if (mMsg != null && !mMsg.equals("")) {
			holder.rl_coach.setVisibility(View.VISIBLE);

			holder.replay_time.setText(list.get(position).getQ_time());
			holder.replay_content.setText(mMsg);
		} else {
			holder.rl_coach.setVisibility(View.GONE);
		}

		String stuMsg = list.get(position).getA();
		// The same rule applies to the answer and the school-side block.
		if (stuMsg != null && !stuMsg.equals("")) {
			holder.rl_school.setVisibility(View.VISIBLE);

			holder.chat_time.setText(list.get(position).getA_time());
			holder.chat_content.setText(stuMsg);
		} else {
			holder.rl_school.setVisibility(View.GONE);
		}
		return ret;
	}

	private static final class ViewHolder {
		TextView replay_time;
		TextView replay_content;
		TextView chat_time;
		TextView chat_content;
		RelativeLayout rl_school;
		RelativeLayout rl_coach;

	}
}
