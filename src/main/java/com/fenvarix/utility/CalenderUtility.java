/*
 * Parses, formats and describes dates for display, using fixed patterns with English month names.
 * It also converts between formats and builds relative phrases from Android string resources, such
 * as hours ago, tomorrow at a time, or a plain date. The relative-time methods compare a parsed
 * Date with the current clock, either directly or against local midnight from getStartOfDay and
 * timeTillMidnight. The three-argument getRelativeTimeDisplayString picks the future or the past
 * wording through timeDifference. All methods are static and create their own SimpleDateFormat on
 * each call, so no formatter is shared between threads.
 */
package com.fenvarix.utility;

import android.content.Context;
import android.text.format.DateUtils;

import com.fenvarix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalenderUtility {


	/**
	 * FUTURE and PAST are the two values returned by timeDifference and compared in
	 * getRelativeTimeDisplayString.
	 */
	public static String FUTURE = "future";
	public static String PAST = "past";
	public static String format = "dd MMM yyyy HH:mm";
	public static String FORMAT_USED_STICKER = "dd MMM yyyy";
	private static String RESPONSE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * A string that fails to parse yields the current date and time rather than null.
	 */
	public static Date getUsedStickerDate(String currentDateandTime){

		Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_USED_STICKER, Locale.ENGLISH);
			try {
				date = sdf.parse(currentDateandTime);
			} catch (ParseException pex) {
				pex.printStackTrace();

			}

		return date;
	}

	/**
	 * Calendar months are zero-based, so January returns 0 and December 11.
	 */
	public static int getMonth(Date date){

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		return calendar.get(Calendar.MONTH);
	}

	/**
	 * A null input is returned unchanged; otherwise the conversion is passed to
	 * Utility.fromGMTtoLocalDateTime with a calendar set to now.
	 */
	public static String setTimeInLocale (String dateTime,String format){
		Calendar calendar = Calendar.getInstance();
		if (dateTime !=null){
			dateTime = Utility.fromGMTtoLocalDateTime(calendar, format, dateTime);
		}
		return dateTime;
	}


	/**
	 * date must match yyyy-MM-dd HH:mm:ss. On a parse error date is returned as it is.
	 */
	public static String getRelativeTimeDisplayString(Context context,String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(RESPONSE_DATE_TIME_FORMAT, Locale.ENGLISH);
		Date d = null;
		try {
			// The text is parsed in the device's default time zone.
			d = sdf.parse(date);
		} catch (ParseException ex) {
			ex.printStackTrace();

		}
		if (d == null) return date;
		return getRelativeTimeDisplayDate(context ,d);
	}

	/**
	 * Like the two-argument form, this returns the input text unchanged when it does not match
	 * format.
	 */
	public static String getRelativeTimeDisplayString(Context context,String date,String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException ex) {
			ex.printStackTrace();

		}
		if (d == null) return date;
		Logger.e("CalenderUtility", "Difference" + timeDifference(d));

		// A date at or after now gets the future wording; anything earlier gets the past wording,
		// measured from today's midnight.
		return FUTURE.equals(timeDifference(d)) ? getRelativeTimeDisplayDateForFuture(context, d) : getRelativeTimeDisplayDateForPast(context, d);
	}

	/**
	 * Each difference is the full span truncated to whole units, so 100 days gives 100/30 = 3
	 * months and 800 days gives 800/365 = 2 years. A date in the future makes every difference
	 * negative, so it falls through to the moment-ago text.
	 */
	public static String getRelativeTimeDisplayDate(Context context,Date serverDate){
		Date currentDate = new Date();
		long difference = currentDate.getTime() - serverDate.getTime();
		long diffMinutes = difference / (60 * 1000);
		long diffHours = difference / (60 * 60 * 1000);
		long diffDays = difference / (24 * 60 * 60 * 1000);


		String relativeTime = null;
		if (diffDays >= 730){
		relativeTime = String.format(context.getResources().getString(R.string.time_display_x_years),(diffDays/365));
		}else if(diffDays >= 365 &&  diffDays < 730){
			relativeTime = context.getResources().getString(R.string.one_year_ago);
		}else if(diffDays >= 60 &&  diffDays < 365){
			relativeTime = String.format(context.getResources().getString(R.string.time_display_x_months),(diffDays/30));
		}else if(diffDays >= 30 &&  diffDays < 60){
			relativeTime = context.getResources().getString(R.string.a_month_ago);
		}else if(diffDays >= 14 &&  diffDays < 30){
			relativeTime = String.format(context.getResources().getString(R.string.time_display_x_weeks),(diffDays/7));
		}else if(diffDays >= 7 &&  diffDays < 14){
			relativeTime = context.getResources().getString(R.string.a_week_ago);
		}else if(diffDays > 1 &&  diffDays < 7){
			// Only spans of 2 to 6 days reach this branch, where DateUtils builds the phrase with
			// day granularity.
			relativeTime = (String) DateUtils.getRelativeTimeSpanString(serverDate.getTime(),  new Date().getTime(), DateUtils.DAY_IN_MILLIS) ;
		}else if(diffDays == 1){
			relativeTime = context.getResources().getString(R.string.one_day_ago);
		}else if(diffHours > 1){
			relativeTime = String.format(context.getResources().getString(R.string.n_hours_ago),diffHours);
		}else if(diffHours == 1){
			relativeTime = String.format(context.getResources().getString(R.string.n_hour_ago),diffHours);
		}else if(diffMinutes >= 1){
			relativeTime = String.format(context.getResources().getString(R.string.n_minutes_ago),diffMinutes);
		}else {
			relativeTime = context.getResources().getString(R.string.moment_ago);
		}
		Logger.i("CalenderUtility", "relative time: "+relativeTime);
		return relativeTime;
	}

	/**
	 * Counts from the start of today rather than from now, so anything earlier today gives a
	 * negative difference and is shown as today at its time. For example, a date 30 hours before
	 * midnight gives diffDays 1 and is reported as 2 days ago, because the current partial day is
	 * counted. A date under 24 hours before midnight gives diffDays 0 and the one-day-ago text.
	 */
	public static String getRelativeTimeDisplayDateForPast(Context context,Date serverDate) {
		String relativeTime = null;


		Date currentDate= getStartOfDay();
		long difference = currentDate.getTime() - serverDate.getTime();

		if (difference < 0) {
			// Only a date later than the current moment gets the from-now text.
			relativeTime = serverDate.after(new Date()) ? context.getResources().getString(R.string.a_moment_from_now) : context.getResources().getString(R.string.today) + context.getString(R.string.at) + timeInHours(serverDate);

		} else {
			long diffSeconds = difference / 1000 % 60;
			long diffMinutes = difference / (60 * 1000) % 60;
			long diffHours = difference / (60 * 60 * 1000) % 24;
			long diffDays = difference / (24 * 60 * 60 * 1000);

			if (diffDays >= 730){
				relativeTime = String.format(context.getResources().getString(R.string.time_display_x_years),(diffDays/365));
			}else if(diffDays >= 365 &&  diffDays < 730){
				relativeTime = context.getResources().getString(R.string.one_year_ago);
			}else if(diffDays >= 60 &&  diffDays < 365){
				relativeTime = String.format(context.getResources().getString(R.string.time_display_x_months),(diffDays/30));
				Logger.i("months", ""+diffDays);
			}else if(diffDays >= 30 &&  diffDays < 60){
				relativeTime = context.getResources().getString(R.string.a_month_ago);
				Logger.i("month", ""+diffDays);
			}else if(diffDays >= 1 &&  diffDays < 30){
				relativeTime = String.format(context.getResources().getString(R.string.n_days_ago),(diffDays+1));
			}else if(diffDays == 0){
				relativeTime = String.format(context.getResources().getString(R.string.one_day_ago),1);
			}
		}
		Logger.e("CalenderUtility" , "relativeTime" + relativeTime);

		return relativeTime;
	}
	/**
	 * format is the target pattern and responseFormat is the pattern of the input. Both use the
	 * default locale, and any failure returns dateTime unchanged.
	 */
	public static String convertDateTimeFormat(String dateTime,String format ,String responseFormat){
		String convertedDate = dateTime;
		try{
			SimpleDateFormat currentFormat = new SimpleDateFormat(responseFormat);
			SimpleDateFormat newFormat = new SimpleDateFormat(format);
			Date d = currentFormat.parse(dateTime);
			convertedDate = newFormat.format(d);

		}catch(Exception e){}
		return convertedDate;
	}
	/**
	 * Measures from the next local midnight. A date before that is today at its time. A date
	 * within the following day, for example 10 hours past midnight, is tomorrow at its time. A
	 * full day or more, such as 30 hours past midnight, shows the date and time, and so does a
	 * date less than one second past midnight.
	 */
	public static String getRelativeTimeDisplayDateForFuture(Context context,Date serverDate) {
		String relativeTime = null;

		Long currentTime = new Date().getTime();
		long timeTillMid = timeTillMidnight();
		currentTime = currentTime + timeTillMid;

		Date currentDate = new Date(currentTime);
		long difference = serverDate.getTime() - currentDate.getTime();
		if (difference < 0) {
			relativeTime = context.getResources().getString(R.string.today) + context.getString(R.string.at)+ timeInHours(serverDate);

		} else {
			long diffSeconds = difference / 1000;
			long diffMinutes = difference / (60 * 1000);
			long diffHours = difference / (60 * 60 * 1000);
			long diffDays = difference / (24 * 60 * 60 * 1000);

			long second = diffSeconds;
			long minute = diffMinutes;
			long hour = diffHours;
			long day = diffDays;


			if (day >= 1
					) {
				relativeTime = timeInDate(serverDate) + context.getString(R.string.at) + timeInHours(serverDate);
			}else if(hour >=1 && hour<24){
				relativeTime = context.getResources().getString(R.string.tomorrow)+ context.getString(R.string.at)+ timeInHours(serverDate);
			}else if(minute >=1 && minute<60){
				relativeTime = context.getResources().getString(R.string.tomorrow)+ context.getString(R.string.at)+ timeInHours(serverDate);
			}else if(second >=1 && second<60){
				relativeTime = context.getResources().getString(R.string.tomorrow)+ context.getString(R.string.at)+ timeInHours(serverDate);
			}else{
				relativeTime = timeInDate(serverDate) + context.getString(R.string.at) + timeInHours(serverDate);
			}
		}
		return relativeTime;
	}

	/**
	 * this method is to convert GMT date to DEFAULT date
	 *
	 * @return date
	 */
	public static Date getLocalDateFromGMT(long lGMTTime) {

		String strDateFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat gmtDateFormat = new SimpleDateFormat(strDateFormat,
				Locale.ENGLISH);
		gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = new Date();
		try {
			Date responseDate = new Date(lGMTTime);
			SimpleDateFormat formatter = new SimpleDateFormat(strDateFormat,
					Locale.ENGLISH);
			formatter.setTimeZone(TimeZone.getDefault());
			String strDate = formatter.format(responseDate);
			// Formatting and then parsing with the same default-zone formatter keeps the instant
			// only to whole seconds, dropping milliseconds. On any exception the current time is
			// returned.
			date = formatter.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * Uses a 12-hour clock with an upper-case marker, so 14:05 becomes 02:05 PM.
	 */
	public static String timeInHours(Date serverDate){
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
		String timeIn = sdf.format(serverDate);
		return timeIn.toUpperCase();
	}
	public static String timeInDate(Date serverDate){
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		return sdf.format(serverDate);
	}
	/**
	 * A date equal to the current moment counts as future.
	 */
	public static String timeDifference(Date serverDate){
		Date currentDate = new Date();
		long difference = serverDate.getTime() - currentDate.getTime();
		return difference>=0 ? FUTURE: PAST;
	}
	/**
	 * Adding one day before zeroing the time fields gives the next local midnight, with Calendar
	 * handling month and year ends.
	 */
	private static long timeTillMidnight() {
		Calendar c = Calendar.getInstance();

		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis() - System.currentTimeMillis();
	}

	/**
	 * Returns local midnight at the start of the current day in the default time zone.
	 */
	public static Date getStartOfDay() {
		Date currentDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}


	/**
	 * Input must match yyyy-MM-dd HH:mm:ss; on a parse failure an empty string is returned, not
	 * the input.
	 */
	public static String getDateinSharingFormat(String dateTime){
		String format = "dd MMM yyyy,hh:mm aa";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		Date date;
		String stringDate = "";
		try {
			date = sdf.parse(dateTime);
			SimpleDateFormat formatter = new SimpleDateFormat(format,
					Locale.ENGLISH);
			stringDate = formatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return stringDate;

	}

	/**
	 * For example, an offset of 19,800,000 ms gives 5 hours and 330 % 60 = 30 minutes, so +05:30.
	 * Zero gives +00:00, and minus five hours gives -05:00.
	 */
	public static String getGMTTimeZoneOffset(){
		String offset = "";
		TimeZone timeZone = TimeZone.getDefault();
		// Offset in ms now, with any daylight saving in effect, as the local times sent beside it.
		int hrs = timeZone.getOffset(System.currentTimeMillis());
		Logger.i("hrs", "" + (hrs/(60*60*1000)));
		Logger.i("hrs",""+hrs);
		String sign = (hrs >= 0) ? "+" : "-";
		// The sign is taken first and the value made positive, so neither field is formatted with
		// a minus.
		hrs = (hrs < 0) ? -hrs : hrs;
		offset = String.format("%s%02d:%02d", sign, (hrs/(60*60*1000)), (hrs/(60*1000)) % 60);
		Logger.i("offset","" + offset);
		return offset;
	}
}
