package com.torritra.utils;

import android.content.Context;
import android.content.res.Resources;

import com.torritra.R;
import com.torritra.model.CommentThread;
import com.torritra.model.Remark;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Tool box for Date.
 */
public class DateUtils {

	/** Constants for Date computing. */
	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * 60 * 1000;
	/**
	 * All constants are in milliseconds. DAY = 86 400 000, and being long keeps delta/DAY in long
	 * arithmetic.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000;

	/** Result strings. */
	private static String SECOND_STR = null;
	/**
	 * These are static, so every constructor overwrites them for all instances. The strings of the
	 * last context constructed win.
	 */
	private static String MINUTE_STR = null;
	private static String HOUR_STR = null;
	private static String DAY_STR = null;
	private static String SECONDS_STR = null;
	private static String MINUTES_STR = null;
	private static String HOURS_STR = null;
	private static String DAYS_STR = null;
	private static String SECOND_SHORT_STR = null;
	private static String MINUTE_SHORT_STR = null;
	private static String HOUR_SHORT_STR = null;
	private static String DAY_SHORT_STR = null;

	/** Resources of the current context */
	private Resources mResources = null;

	/** Today, as a Calendar */
	private Calendar mToday = null;

	/** The simple date formater. */
	private SimpleDateFormat mFormater = null;

	/**
	 * Creates a date utils class with a particular context.
	 * The initialization is done here: resources are retrieved and strings are set,
	 * to avoid calling them again.
	 * @param context the context of the current activity or view.
	 */
	public DateUtils(Context context) {
		mResources = context.getResources();
		// Captured once. "Today" and "yesterday" are judged against construction time, while the
		// formatDateShort/Long methods use the current time.
		mToday = Calendar.getInstance();
		// Uses the default locale. A SimpleDateFormat is not meant for concurrent use, so keep
		// each DateUtils on one thread.
		mFormater = new SimpleDateFormat("dd MMM");

		SECONDS_STR = mResources.getString(R.string.seconds_long);
		MINUTES_STR = mResources.getString(R.string.minutes_long);
		HOURS_STR = mResources.getString(R.string.hours_long);
		DAYS_STR = mResources.getString(R.string.days_long);
		SECOND_STR = mResources.getString(R.string.second_long);
		MINUTE_STR = mResources.getString(R.string.minute_long);
		HOUR_STR = mResources.getString(R.string.hour_long);
		DAY_STR = mResources.getString(R.string.day_long);
		SECOND_SHORT_STR = mResources.getString(R.string.second_short);
		MINUTE_SHORT_STR = mResources.getString(R.string.minute_short);
		HOUR_SHORT_STR = mResources.getString(R.string.hour_short);
		DAY_SHORT_STR = mResources.getString(R.string.day_short);
	}

    /**
     * Tells if two dates are on the same day of the same year.
     * @param date1 date in milliseconds since 01/01/1970
     * @param date2 date in milliseconds since 01/01/1970
     * @return true if both dates are on the same day.
     */
    public static boolean isSameDay(long date1, long date2) {
        final Calendar cal1 = Calendar.getInstance();
        final Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(date1);
        cal2.setTimeInMillis(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

	/**
	 * Tells if a given date is on the same day as yesterday or not.
	 * Two dates are the same day if they have the same year number and the same day 
	 * in year number.
	 * @param date date in milliseconds since 01/01/1970
	 * @return true if yesterday and the given date are on the same day in the year.
	 */
	private boolean isYesterday(long date) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		// Cloned so mToday is not modified. add() rolls across years, so 1 January gives 31
		// December of the previous year.
		final Calendar yesterday = (Calendar) mToday.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		return (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) 
				&& cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Tells if a given date is more than one year ago.
	 * @param timeInMillis date in milliseconds since 01/01/1970
	 * @return true if this date is more than 365 days ago from the current date.
	 */
	private boolean isMoreThanOneYearAgo(long timeInMillis) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		// Adds 365 days rather than one calendar year, so across a leap day the threshold falls
		// one day short.
		cal.add(Calendar.DAY_OF_YEAR, 365);
		return cal.before(mToday);
	}

	/**
	 * Tells if a given date is today.
	 * Two dates are the same day if they have the same year number and the same day 
	 * in year number.
	 * @param timeInMillis date in milliseconds since 01/01/1970
	 * @return true if today and the given date are on the same day in the year.
	 */
	private boolean isToday(long timeInMillis) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		return cal.get(Calendar.YEAR) == mToday.get(Calendar.YEAR) 
				&& cal.get(Calendar.DAY_OF_YEAR) == mToday.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Formats a data to a string (can be "today", "yesterday" or "ago" if it 
	 * is not the last year).
	 * @param timeInMillis date in milliseconds since 01/01/1970
	 * @return a user friendly date.
	 */
	public String formatDate(long timeInMillis) {
		String result = null;
		// Order matters: today and yesterday are tested before the one-year range.
		if (isToday(timeInMillis)) {
			result = mResources.getString(R.string.date_today);
		} else if (isYesterday(timeInMillis)) {
			result = mResources.getString(R.string.date_yesterday);
		} else if (!isMoreThanOneYearAgo(timeInMillis)) {
			// Shown as "dd MMM". Future dates also land here, since date + 365 days is not before
			// today.
			result = mFormater.format(new Date(timeInMillis));
		} else {
			result = mResources.getString(R.string.date_years_ago);
		}
		return result;
	}

	/**
	 * Formats the time elapsed since a date as a number followed by a unit:
	 * XX s, XX m, XX h, XX d
	 * In short form
	 * @param date date in milliseconds since 01/01/1970
	 * @return the elapsed time, or an empty string if the date is in the future
	 */
	public String formatDateShort(long date) {
		long delta = System.currentTimeMillis() - date;
		
		// Future dates give an empty string.
		if (delta < 0) {
			// Something is wrong
			return "";
		}
		
		String result;
		if (delta < DAY) {
			if (delta < HOUR) {
				if (delta < MINUTE) {
					// Integer division truncates. For example, 59 999 ms gives "59" and 3 599 999
					// ms gives 59 minutes in the next branch.
					result = String.valueOf((int) Math.floor(delta/SECOND)) + " " + SECOND_SHORT_STR;
				} else {
					result = String.valueOf((int) Math.floor(delta/MINUTE)) + " " + MINUTE_SHORT_STR;
				}
			} else {
				result = String.valueOf((int) Math.floor(delta/HOUR)) + " " + HOUR_SHORT_STR;
			}
		} else {
			result = String.valueOf((int) Math.floor(delta/DAY)) + " " + DAY_SHORT_STR;
		}
		
		return result;
	}

	/**
	 * Format dates with that structure :
	 * XX seconde(s), XX minute(s), XX heure(s), XX jour(s)
	 * In long form
	 * @param date date in milliseconds since 01/01/1970
	 * @return the elapsed time, or an empty string if the date is in the future
	 */
	public String formatDateLong(long date) {
		long delta = System.currentTimeMillis() - date;
		
		if (delta < 0) {
			// Something is wrong
			return "";
		}
		
		String result;
		if (delta < DAY) {
			if (delta < HOUR) {
				if (delta < MINUTE) {
					int nb = (int) Math.floor(delta/SECOND); 
					// Only nb > 1 takes the plural, so 0 and 1 use the singular, e.g. "1 day", "2
					// days".
					String unite = (nb > 1 ? SECONDS_STR : SECOND_STR);
					result = String.valueOf(nb) + " " + unite;
				} else {
					int nb = (int) Math.floor(delta/MINUTE);
					String unite = (nb > 1 ? MINUTES_STR : MINUTE_STR);
					result = String.valueOf(nb) + " " + unite;
				}
			} else {
				int nb = (int) Math.floor(delta/HOUR);
				String unite = (nb > 1 ? HOURS_STR : HOUR_STR);
				result = String.valueOf(nb) + " " + unite;
			}
		} else {
			int nb = (int) Math.floor(delta/DAY);
			String unite = (nb > 1 ? DAYS_STR : DAY_STR);
			result = String.valueOf(nb) + " " + unite;
		}
		
		return result;
	}

	/**
	 * Format a duration in seconds with that structure :
	 * XXdXXh, XXhXXm or XXm
	 * In short form
	 * @param date duration in seconds
	 * @return the formatted duration, or an empty string if negative
	 */
	public String formatTimeShort(long date) {
		String result;

		if (date < 0) {
			// Something is wrong
			return "";
		}

		if (date < 60) {
			result = "<1 " + MINUTE_SHORT_STR;
		} else {
			// Seconds are always dropped. For example, 93 784 s gives 1 day, 2 hours and 3
			// minutes, shown as days+hours only ("1" day + "2" hours). Parts have no space between
			// them.
			int minutes = (int) Math.floor((date % 3600) / 60);
			int hours = (int) Math.floor((date % 86400) / 3600);
			int days = (int) Math.floor(date / 86400);
			
			if (days > 0) {
				result = String.valueOf(days) + DAY_SHORT_STR;
				if (hours > 0) {
					result += String.valueOf(hours) + HOUR_SHORT_STR;
				}
			} else {
				if (hours > 0) {
					result = String.valueOf(hours) + HOUR_SHORT_STR;
					if (minutes > 0) {
						result += String.valueOf(minutes) + MINUTE_SHORT_STR;
					}
				} else {
					result = String.valueOf(minutes) + MINUTE_SHORT_STR;
				}
			}
		}
		
		return result;
	}

	/**
	 * Sort comments with their dates.
	 */
	public static class CommentComparator implements Comparator<Remark> {
		/**
		 * Sort the comments with date on post, last first.
		 */
		public int compare(Remark c1, Remark c2) {
			// Descending order, newest first. Explicit comparisons avoid overflowing an int cast
			// of t2 - t1.
			long t1 = c1.getDate();
			long t2 = c2.getDate();
			return ( 
					t1 < t2 ? 1 :
						t1 > t2 ? -1 :
							0
					);
		}
	}

	/**
	 * Sort threads with their dates.
	 */
	public static class ThreadComparator implements Comparator<CommentThread> {
		/**
		 * Sort the threads with date of last message, last first.
		 */
		public int compare(CommentThread th1, CommentThread th2) {
			long t1 = th1.getLastMessageDate();
			long t2 = th2.getLastMessageDate();
			return ( 
					t1 < t2 ? 1 :
						t1 > t2 ? -1 :
							0
					);
		}
	}
}
