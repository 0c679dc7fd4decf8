/*
 * Shows a message thread, one row per entry, with a student-side bubble and a coach-side reply
 * bubble, each shown only when its text is non-empty. For each visible bubble it fills the time
 * and text and loads the avatar from its path through the shared ImageLoader. If the path is null
 * or empty it uses the bundled default head image. Visibility and avatars are set on every bind,
 * since a recycled row keeps the state of the entry it last showed. The list must be non-null.
 */
package com.gc.materialdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.entities.UserlyOne;
import com.lanvetra.jcbc4coach.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LeaveMsgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserlyOne> list;

	public LeaveMsgAdapter(Context context, ArrayList<UserlyOne> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the entry is not reachable through the adapter.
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
			ret = LayoutInflater.from(context).inflate(R.layout.list_item_chat, parent, false);
		}

		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) ret.findViewById(R.id.coach_avatar);
			holder.replay_time = (TextView) ret.findViewById(R.id.coach_time);
			holder.replay_content = (TextView) ret.findViewById(R.id.coach_content);
			holder.stu_avatar = (ImageView) ret.findViewById(R.id.stu_avatar);
			holder.chat_time = (TextView) ret.findViewById(R.id.stu_time);
			holder.chat_content = (TextView) ret.findViewById(R.id.stu_content);
			holder.rl_stu = (RelativeLayout) ret.findViewById(R.id.rl_stu);
			holder.rl_coach = (RelativeLayout) ret.findViewById(R.id.rl_coach);
			ret.setTag(holder);
		}

		String mMsg = list.get(position).getReply();
		// A null or empty reply hides the coach-side block entirely.
		if (mMsg != null && !mMsg.equals("")) {
			holder.rl_coach.setVisibility(View.VISIBLE);
			String avatarPath = list.get(position).getJlphoto();
			holder.replay_time.setText(list.get(position).getReplytime());
			holder.replay_content.setText(mMsg);
			// The universal image loader singleton must be initialised with a configuration before
			// displayImage is called.
			if (avatarPath != null && !avatarPath.equals("")) {
				ImageLoader loader = ImageLoader.getInstance();
				loader.displayImage(avatarPath, holder.avatar);
			} else {
				// Setting the default here also replaces the avatar a recycled row showed for an
				// earlier entry.
				holder.avatar.setImageResource(R.drawable.ico_default_head);
			}
		} else {
			holder.rl_coach.setVisibility(View.GONE);
		}

		String stuMsg = list.get(position).getUserly();
		// The student side follows the same rules, using the student's message, time and photo
		// path.
		if (stuMsg != null && !stuMsg.equals("")) {
			holder.rl_stu.setVisibility(View.VISIBLE);
			String avatarPath = list.get(position).getUserphoto();
			holder.chat_time.setText(list.get(position).getLytime());
			holder.chat_content.setText(stuMsg);
			if (avatarPath != null && !avatarPath.equals("")) {
				ImageLoader loader = ImageLoader.getInstance();
				loader.displayImage(avatarPath, holder.stu_avatar);
			} else {
				holder.stu_avatar.setImageResource(R.drawable.ico_default_head);
			}
		} else {
			holder.rl_stu.setVisibility(View.GONE);
		}

		return ret;
	}

	private static final class ViewHolder {
		ImageView avatar;
		TextView replay_time;
		TextView replay_content;
		ImageView stu_avatar;
		TextView chat_time;
		TextView chat_content;
		RelativeLayout rl_stu;
		RelativeLayout rl_coach;

	}
}
