package com.telmelio.store.wheelview;

import android.view.View;

import com.telmelio.store.R;

import java.util.Calendar;

/**
 * The date and time wheels of the selectbirthday layout: setTime shows the date (year, month,
 * day), showHours the time (hours, minutes). Months and days read from 1.
 */
public class WheelMain {
	/** Screen height in pixels; the wheels' text size follows it. */
	public int screenheight;

	private final WheelView wvYear, wvMonth, wvDay, wvHours, wvMins;
	private int startYear;

	public WheelMain(View view) {
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		wvHours = (WheelView) view.findViewById(R.id.hour);
		wvMins = (WheelView) view.findViewById(R.id.min);
	}

	/**
	 * Shows the date wheels on year, month (0-based, as Calendar gives it) and day; the years run
	 * from that year to the next. With onlyDate the time wheels are hidden.
	 */
	public void setTime(int year, int month, int day, boolean onlyDate) {
		startYear = year;
		textSize(wvYear, wvMonth, wvDay);
		wvYear.setAdapter(new NumericWheelAdapter(year, year + 1));
		wvYear.setLabel("年");
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMonth.setLabel("月");
		wvMonth.setCyclic(true);
		wvDay.setLabel("日");
		wvDay.setCyclic(true);
		wvYear.setCurrentItem(0, false);
		wvMonth.setCurrentItem(month, false);
		updateDays();
		wvDay.setCurrentItem(day - 1, false);
		OnWheelChangedListener monthOrYear = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(monthOrYear);
		wvMonth.addChangingListener(monthOrYear);
		int time = onlyDate ? View.GONE : View.VISIBLE;
		wvHours.setVisibility(time);
		wvMins.setVisibility(time);
	}

	/** Shows only the time wheels, on hours (0-23) and minutes. */
	public void showHours(int hours, int min) {
		textSize(wvHours, wvMins);
		wvHours.setAdapter(new NumericWheelAdapter(0, 23));
		wvHours.setLabel("时");
		wvHours.setCyclic(true);
		wvHours.setCurrentItem(hours, false);
		wvMins.setAdapter(new NumericWheelAdapter(0, 59));
		wvMins.setLabel("分");
		wvMins.setCyclic(true);
		wvMins.setCurrentItem(min, false);
		wvYear.setVisibility(View.GONE);
		wvMonth.setVisibility(View.GONE);
		wvDay.setVisibility(View.GONE);
	}

	private void textSize(WheelView... wheels) {
		for (WheelView w : wheels)
			if (screenheight > 0)
				w.TEXT_SIZE = screenheight / 100 * 3;
	}

	/** The day wheel gets the days of the chosen month. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(getYear(), getMonth() - 1, 1);
		wvDay.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	public int getYear() {
		return startYear + wvYear.getCurrentItem();
	}

	public int getMonth() {
		return wvMonth.getCurrentItem() + 1;
	}

	public int getDay() {
		return wvDay.getCurrentItem() + 1;
	}

	public int getHours() {
		return wvHours.getCurrentItem();
	}

	public int getMin() {
		return wvMins.getCurrentItem();
	}
}
