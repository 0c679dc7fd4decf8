/*
 * Static date helpers built on SimpleDateFormat, using the default time zone, plus a seven-day
 * list for a date picker. getData starts at today, labels each of the seven days with its weekday
 * in Chinese, and returns one map per day under the keys "tvDate" and "tvWeek". No state is kept
 * between calls, and each call builds its own formatter.
 */
package com.gc.materialdesign.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolDate {
	/** 获取当前日期yyyy.MM.dd */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		String date = format.format(System.currentTimeMillis());
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(Long s) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = format.format(System.currentTimeMillis());
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDate(Long s) {
		// Formats the epoch milliseconds in s as a calendar date, for example a value on the third
		// of a month gives "yyyy-03"-style "year-month-03".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(s);
	}

	@SuppressLint("SimpleDateFormat")
	public static List<Map<String, Object>> getData() {
		List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 7; i++) {
			String Week = "";
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			// Offsets the current instant by i days, so i runs from today (0) to six days ahead,
			// rolling over month ends, for example the 30th plus 3 lands in the next month.
			c.add(Calendar.DATE, i);
			String tvDate = format.format(c.getTime());

			try {
				// Parsing the formatted string back resets the calendar to midnight of that date.
				// The weekday read below is unchanged by this.
				c.setTime(format.parse(tvDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Exactly one branch matches.
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				Week = Week + "(星期日)";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
				Week = Week + "(星期一)";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
				Week = Week + "(星期二)";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
				Week = Week + "(星期三)";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
				Week = Week + "(星期四)";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
				Week = Week + "(星期五)";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				Week = Week + "(星期六)";
			}
			// A fresh map per day, so each list entry is independent.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tvDate", tvDate);
			map.put("tvWeek", Week);
			arrayList.add(map);
		}
		return arrayList;
	}

}
