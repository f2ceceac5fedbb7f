package com.ralmetec.reader.gui.feed;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Date;

/**
 * A date in the Persian (solar hijri) calendar, computed by Android's ICU. The month runs from 1
 * (Farvardin) to 12 (Esfand).
 */
public final class PersianDate {
	public int day;
	public int month;
	public int year;

	public PersianDate(Date date) {
		Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
		calendar.setTime(date);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);
	}
}
