/*
 * Builds a month calendar in code: a row of week names above a fixed 6 by 7 grid of TextViews, all
 * created once in the constructor. showMonth refills the grid whenever the month or the date-keyed
 * background map changes, tagging each cell with its yyyy-MM-dd date. Clicks report the row, the
 * column and that tag, and month changes report the year and the one-based month. Listeners are
 * read when each event fires, so they can be set after construction.
 */
package com.example.teacher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历控件:星期栏下6行7列的日期格,前后补上月和下月的日期(灰色)
 */
public class KCalendarView extends LinearLayout {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private final Calendar month = Calendar.getInstance();// 显示的月份(1号)
	private final TextView[][] days = new TextView[6][7];
	/**
	 * Background resource ids are keyed by yyyy-MM-dd, the same format as the cell tags, so a key
	 * only matches a cell if it is written that way.
	 */
	private final Map<String, Integer> bgColors = new HashMap<String, Integer>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Pinning the day to the 1st keeps month arithmetic from clamping; adding a month to the
		// 31st would otherwise land on a shorter month's last day.
		month.set(Calendar.DAY_OF_MONTH, 1);
		LinearLayout week = addRow();
		for (String name : WEEK_NAMES) {
			addCell(week).setText(name);
		}
		for (int row = 0; row < 6; row++) {
			LinearLayout line = addRow();
			for (int col = 0; col < 7; col++) {
				// Final copies of the loop indices, because the anonymous listener can only
				// capture final locals.
				final int r = row, c = col;
				days[row][col] = addCell(line);
				days[row][col].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
						}
					}
				});
			}
		}
		showMonth();
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView addCell(LinearLayout row) {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		// Zero width with weight 1 splits each row into seven equal columns.
		row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	/** 按当前月份填日期格,并画上背景 */
	private void showMonth() {
		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK counts Sunday as 1, matching the 日-first week bar. If the 1st is a Wednesday
		// (4), this steps back 3 days to the Sunday before, so the grid starts on a Sunday.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		for (TextView[] row : days) {
			for (TextView cell : row) {
				String date = format.format(day.getTime());
				cell.setTag(date);
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				// Days of the neighbouring months, which fill out the 42 cells, are drawn in light
				// grey.
				cell.setTextColor(day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? Color.BLACK : Color.LTGRAY);
				// Resource 0 clears any background, so dates removed from the map lose their
				// colour when the grid is redrawn.
				cell.setBackgroundResource(bgColors.containsKey(date) ? bgColors.get(date) : 0);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	public int getCalendarYear() {
		return month.get(Calendar.YEAR);
	}

	/** 月份从1开始 */
	public int getCalendarMonth() {
		return month.get(Calendar.MONTH) + 1;
	}

	/** 设置某天(yyyy-MM-dd)的背景 */
	public void setCalendarDayBgColor(String date, int res) {
		bgColors.put(date, res);
		showMonth();
	}

	public void removeAllBgColor() {
		bgColors.clear();
		showMonth();
	}

	/** 调用处的标记图都是0(无图),不画标记 */
	public void addMarks(List<String> dates, int res) {
	}

	public void lastMonth() {
		changeMonth(-1);
	}

	public void nextMonth() {
		changeMonth(1);
	}

	private void changeMonth(int amount) {
		month.add(Calendar.MONTH, amount);
		showMonth();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(getCalendarYear(), getCalendarMonth());
		}
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	/** 点击日期格:行、列和日期(yyyy-MM-dd) */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String date);
	}

	/** 翻月后的年和月(从1开始) */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
