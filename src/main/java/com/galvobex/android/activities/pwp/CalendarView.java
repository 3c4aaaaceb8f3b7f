/*
 * Builds the day cells of one month for a grid adapter. Every cell is computed once in the
 * constructor: the shown year and month, the leading and trailing days of the neighbouring months,
 * which days hold a duty entry, and where today falls. getView only reads these values. Positions
 * between startPosition and endPosition are days of the shown month, and a cell's day is position
 * minus startPosition plus one.
 */
package com.galvobex.android.activities.pwp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.mshexpress.service.api.user.CalendarGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month grid for the duty calendars (seven columns, Sunday first): the month lies jumpMonth months
 * and jumpYear years from year_c/month_c; days of that month found in the list (by cday
 * "yyyy-MM-dd") are marked as duty days, today is bold, days of the neighbouring months are grey.
 */
public class CalendarView extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Resources res;
	private final int showYear;
	private final int showMonth;
	private final int todayPosition;
	private final int startPosition;
	private final int endPosition;
	private final List<String> dayNumbers = new ArrayList<String>();
	/**
	 * Days of the shown month (1 to 31) that have at least one entry in the list.
	 */
	private final Set<Integer> dutyDays = new HashSet<Integer>();

	public CalendarView(Context context, Activity activity, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, List<CalendarGroup> list) {
		inflater = LayoutInflater.from(context);
		res = rs;
		// Counts months from year zero so that any jump, negative or past December, wraps
		// correctly. Example: year Y, month 1, jumpMonth -1 gives Y*12-1. floorDiv gives Y-1 and
		// floorMod gives 11, so the result is December of the previous year.
		int months = (year_c + jumpYear) * 12 + month_c - 1 + jumpMonth;
		showYear = Math.floorDiv(months, 12);
		showMonth = Math.floorMod(months, 12) + 1;
		// Matches cday values of that month only. For month 3 the prefix ends in "-03-", so
		// entries from other months are skipped.
		String prefix = String.format("%04d-%02d-", showYear, showMonth);
		if (list != null) {
			for (CalendarGroup duty : list) {
				if (duty.getCday() != null && duty.getCday().startsWith(prefix)) {
					// Characters 8 to 10 of "yyyy-MM-dd" are the day digits. Several entries on
					// one day collapse into one set element.
					dutyDays.add(Integer.parseInt(duty.getCday().substring(8, 10)));
				}
			}
		}
		Calendar first = Calendar.getInstance();
		// clear drops the current time and other field values, so the set below gives exactly the
		// first day of the month.
		first.clear();
		first.set(showYear, showMonth - 1, 1);
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from Sunday as 1, so this yields 0 to 6 leading cells. A month starting
		// on Wednesday gets 3.
		startPosition = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		endPosition = startPosition + days - 1;
		Calendar before = (Calendar) first.clone();
		before.add(Calendar.MONTH, -1);
		int daysBefore = before.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounds up to whole weeks. With start 3 and 31 days, end is 33 and 33/7+1 is 5, so there
		// are 35 cells and one trailing day.
		int cells = (endPosition / 7 + 1) * 7;
		for (int i = 0; i < cells; i++) {
			// Leading cells count up to the previous month's last day: with 30 days before and
			// start 3, they show 28, 29, 30. Trailing cells restart at 1, since i minus
			// endPosition is 1 for the first of them.
			int day = i < startPosition ? daysBefore - startPosition + i + 1
					: i <= endPosition ? i - startPosition + 1 : i - endPosition;
			dayNumbers.add(String.valueOf(day));
		}
		Calendar now = Calendar.getInstance();
		// -1 when the shown month is not the current one, so no cell matches and none is bold.
		todayPosition = now.get(Calendar.YEAR) == showYear && now.get(Calendar.MONTH) == showMonth - 1
				? startPosition + now.get(Calendar.DAY_OF_MONTH) - 1 : -1;
	}

	/** The month of the given date. */
	public CalendarView(Context context, Activity activity, Resources rs, int year, int month, int day) {
		// No jump and no list, so the current month is shown with no duty days marked.
		this(context, activity, rs, 0, 0, year, month, day, null);
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/** Position of the month's first day. */
	public int getStartPositon() {
		return startPosition;
	}

	/** Position of the month's last day. */
	public int getEndPosition() {
		return endPosition;
	}

	/** The day of month shown at that position. */
	public String getDateByClickItem(int position) {
		return dayNumbers.get(position);
	}

	@Override
	public int getCount() {
		return dayNumbers.size();
	}

	@Override
	public Object getItem(int position) {
		return dayNumbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps the previous cell's look. Each attribute below is therefore set on
		// every call, not only when it changes.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tvtext);
		text.setText(dayNumbers.get(position));
		boolean inMonth = startPosition <= position && position <= endPosition;
		// Only in-month cells are checked, so a leading "30" never picks up duty day 30 of the
		// shown month.
		boolean duty = inMonth && dutyDays.contains(position - startPosition + 1);
		text.setSelected(duty);
		text.setBackgroundColor(duty ? res.getColor(R.color.sky_blue) : Color.TRANSPARENT);
		text.setTextColor(duty ? Color.WHITE : inMonth ? Color.BLACK : Color.LTGRAY);
		text.setTypeface(position == todayPosition ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		return convertView;
	}
}
