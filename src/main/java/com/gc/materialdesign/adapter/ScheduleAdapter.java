/*
 * Renders a weekly grid in a ListView: 15 one-hour rows by 7 day columns, each cell colored from a
 * flat list of schedule items. The list is read column by column, so the cell for row r and column
 * k is entry r + 15k. The adapter therefore expects 105 entries, and getCount divides the size by
 * 7 to get 15 rows. getView inflates or reuses a row and caches its eight cells in a ViewHolder
 * stored as the view's tag. On first creation it sizes the cells with setView, then writes the
 * time label and one background color per column.
 */
package com.gc.materialdesign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.entities.ScheduleManagerItem;
import com.lanvetra.jcbc4coach.R;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseAdapter {

	/**
	 * One label per row. getView indexes this array by position, so the row count from getCount
	 * must not exceed these 15 entries.
	 */
	String[] times = { "07-08", "08-09", "09-10", "10-11", "11-12", "12-13",
			"13-14", "14-15", "15-16", "16-17", "17-18", "18-19", "19-20",
			"20-21", "21-22" };
	private Context context;
	private ArrayList<ScheduleManagerItem> list;
	/**
	 * Width in pixels that setView applies to every cell of a row, the time cell included.
	 */
	private int width;
	public ScheduleAdapter(Context context, ArrayList<ScheduleManagerItem> list, int width) {
		this.context = context;
		this.list = list;
		this.width = width;
	}

	@Override
	public int getCount() {
		// Each row takes one entry from each of the 7 columns. For example, a size of 105 gives 15
		// rows, and the last row, position 14, reads entries 14, 29, 44, 59, 74, 89 and 104.
		return list.size() / 7;
	}

	@Override
	public Object getItem(int position) {
		// Neither item nor id is used here; rows are built straight from the list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rootView = inflater.inflate(R.layout.list_item_schedule, parent,
					false);
		}
		// The holder is created once per inflated row and reused through the tag. As a result, the
		// findViewById lookups and the width changes made by setView run only the first time a row
		// view is built.
		ViewHolder holder = (ViewHolder) rootView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.time = (TextView) rootView.findViewById(R.id.tv_time);
			setView(holder.time);
			holder.status1 = (TextView) rootView.findViewById(R.id.tv_status1);
			setView(holder.status1);
			holder.status2 = (TextView) rootView.findViewById(R.id.tv_status2);
			setView(holder.status2);
			holder.status3 = (TextView) rootView.findViewById(R.id.tv_status3);
			setView(holder.status3);
			holder.status4 = (TextView) rootView.findViewById(R.id.tv_status4);
			setView(holder.status4);
			holder.status5 = (TextView) rootView.findViewById(R.id.tv_status5);
			setView(holder.status5);
			holder.status6 = (TextView) rootView.findViewById(R.id.tv_status6);
			setView(holder.status6);
			holder.status7 = (TextView) rootView.findViewById(R.id.tv_status7);
			setView(holder.status7);
			rootView.setTag(holder);
		}
		holder.time.setText(times[position]);
		// Alternates the time cell's background by row: even positions get a light gray and odd
		// ones get white.
		if (position % 2 == 0) {
			holder.time.setBackgroundColor(Color.rgb(239, 239, 239));
		} else {
			holder.time.setBackgroundColor(Color.WHITE);
		}
		// Column 1 reads entry position. Type 0 paints the cell white and types 1 to 5 each have a
		// fixed color. Any other value leaves the cell with whatever color a recycled row last
		// gave it.
		int type1 = list.get(position).getType();
		switch (type1) {
		case 0:
			holder.status1.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			holder.status1.setBackgroundColor(Color.rgb(243, 88, 98));
			break;
		case 2:
			holder.status1.setBackgroundColor(Color.rgb(184, 191, 198));
			break;
		case 3:
			holder.status1.setBackgroundColor(Color.rgb(152, 196, 233));
			break;
		case 4:
			holder.status1.setBackgroundColor(Color.rgb(83, 157, 218));
			break;
		case 5:
			holder.status1.setBackgroundColor(Color.rgb(186, 216, 240));
			break;
		}
		// Column 2 is offset by one full column of 15 rows, so for row 3 this reads entry 18. The
		// same color table as column 1 follows.
		int type2 = list.get(position + 15).getType();
		switch (type2) {
		case 0:
			holder.status2.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			holder.status2.setBackgroundColor(Color.rgb(243, 88, 98));
			break;
		case 2:
			holder.status2.setBackgroundColor(Color.rgb(184, 191, 198));
			break;
		case 3:
			holder.status2.setBackgroundColor(Color.rgb(152, 196, 233));
			break;
		case 4:
			holder.status2.setBackgroundColor(Color.rgb(83, 157, 218));
			break;
		case 5:
			holder.status2.setBackgroundColor(Color.rgb(186, 216, 240));
			break;
		}
		int type3 = list.get(position + 30).getType();
		switch (type3) {
		case 0:
			holder.status3.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			holder.status3.setBackgroundColor(Color.rgb(243, 88, 98));
			break;
		case 2:
			holder.status3.setBackgroundColor(Color.rgb(184, 191, 198));
			break;
		case 3:
			holder.status3.setBackgroundColor(Color.rgb(152, 196, 233));
			break;
		case 4:
			holder.status3.setBackgroundColor(Color.rgb(83, 157, 218));
			break;
		case 5:
			holder.status3.setBackgroundColor(Color.rgb(186, 216, 240));
			break;
		}
		int type4 = list.get(position + 45).getType();
		switch (type4) {
		case 0:
			holder.status4.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			holder.status4.setBackgroundColor(Color.rgb(243, 88, 98));
			break;
		case 2:
			holder.status4.setBackgroundColor(Color.rgb(184, 191, 198));
			break;
		case 3:
			holder.status4.setBackgroundColor(Color.rgb(152, 196, 233));
			break;
		case 4:
			holder.status4.setBackgroundColor(Color.rgb(83, 157, 218));
			break;
		case 5:
			holder.status4.setBackgroundColor(Color.rgb(186, 216, 240));
			break;
		}
		int type5 = list.get(position + 60).getType();
		switch (type5) {
		case 0:
			holder.status5.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			holder.status5.setBackgroundColor(Color.rgb(243, 88, 98));
			break;
		case 2:
			holder.status5.setBackgroundColor(Color.rgb(184, 191, 198));
			break;
		case 3:
			holder.status5.setBackgroundColor(Color.rgb(152, 196, 233));
			break;
		case 4:
			holder.status5.setBackgroundColor(Color.rgb(83, 157, 218));
			break;
		case 5:
			holder.status5.setBackgroundColor(Color.rgb(186, 216, 240));
			break;
		}
		int type6 = list.get(position + 75).getType();
		switch (type6) {
		case 0:
			holder.status6.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			holder.status6.setBackgroundColor(Color.rgb(243, 88, 98));
			break;
		case 2:
			holder.status6.setBackgroundColor(Color.rgb(184, 191, 198));
			break;
		case 3:
			holder.status6.setBackgroundColor(Color.rgb(152, 196, 233));
			break;
		case 4:
			holder.status6.setBackgroundColor(Color.rgb(83, 157, 218));
			break;
		case 5:
			holder.status6.setBackgroundColor(Color.rgb(186, 216, 240));
			break;
		}
		// The last column reads at offset 90, so the list must hold at least position + 91 entries
		// for every row shown.
		int type7 = list.get(position + 90).getType();
		switch (type7) {
		case 0:
			holder.status7.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			holder.status7.setBackgroundColor(Color.rgb(243, 88, 98));
			break;
		case 2:
			holder.status7.setBackgroundColor(Color.rgb(184, 191, 198));
			break;
		case 3:
			holder.status7.setBackgroundColor(Color.rgb(152, 196, 233));
			break;
		case 4:
			holder.status7.setBackgroundColor(Color.rgb(83, 157, 218));
			break;
		case 5:
			holder.status7.setBackgroundColor(Color.rgb(186, 216, 240));
			break;
		}
		return rootView;
	}

	/**
	 * Holds the time cell and the seven day cells of one row, so rebinding skips the view lookups.
	 */
	public static final class ViewHolder {
		public TextView time;
		public TextView status1;
		public TextView status2;
		public TextView status3;
		public TextView status4;
		public TextView status5;
		public TextView status6;
		public TextView status7;
	}

	/**
	 * Overwrites only the width of the view's existing layout parameters. The cast requires each
	 * cell to sit in a LinearLayout, and setLayoutParams is called so the view picks up the
	 * changed width.
	 */
	private void setView(View v) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		params.width = width;
		v.setLayoutParams(params);
	}
}
