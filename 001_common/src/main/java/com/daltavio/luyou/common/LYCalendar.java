/*
 * Wraps a GregorianCalendar set from a Date, the current time or a parsed string, and reports its
 * fields in 1-based human terms. The add methods shift that calendar in place, and getDate,
 * getStringDate and getStringDay read the shifted value, while fstDate keeps the starting value.
 * The static compareNow and compare order date strings in the same two formats without building an
 * instance. close nulls every field, so it must be the last call on an instance.
 */
package com.daltavio.luyou.common;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class LYCalendar {
	Date fstDate = null;

	GregorianCalendar gc = new GregorianCalendar();

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public LYCalendar() {
		fstDate = new Date();
		gc.setTime(fstDate);
	}

	public LYCalendar(Date inDate) {
		fstDate = inDate;
		gc.setTime(fstDate);
	}

	public LYCalendar(String inDate) {
		ParsePosition p = new ParsePosition(0);
		// The full pattern is tried first, then the date-only one from the same position.
		// "2010-03-01" fails the first and parses as midnight, and text after a match is ignored.
		// If neither pattern matches, fstDate stays null and setTime throws NullPointerException.
		fstDate = sdf.parse(inDate, p);
		if (fstDate == null) {
			fstDate = new SimpleDateFormat("yyyy-MM-dd").parse(inDate, p);
		}

		gc.setTime(fstDate);
	}

	/*
	 * 得到年份
	 */
	public int getYear() {
		return gc.get(GregorianCalendar.YEAR);
	}

	/*
	 * 得到月份
	 */
	public int getMonth() {
		// Calendar months count from 0, so March reads as 2 and is returned as 3.
		return gc.get(GregorianCalendar.MONTH) + 1;
	}

	/*
	 * 得到日份
	 */
	public int getDayOfMonth() {
		return gc.get(GregorianCalendar.DAY_OF_MONTH);
	}

	/*
	 * 得到星期
	 */
	public int getDayOfWeek() {
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting one and mapping Sunday's 0 to
		// 7 gives Monday=1 through Sunday=7.
		int time = gc.get(GregorianCalendar.DAY_OF_WEEK) - 1;
		if (time == 0) {
			time = 7;
		}
		return time;
	}

	public int getHourOfDay() {
		return gc.get(GregorianCalendar.HOUR_OF_DAY);
	}

	public int getMinuteOfHour() {
		return gc.get(GregorianCalendar.MINUTE);
	}

	public int getSecondOfMinute() {
		return gc.get(GregorianCalendar.SECOND);
	}

	public void addDay(int Days) {
		// Overflow rolls into larger fields, e.g. addDay(-1) on 2010-03-01 gives 2010-02-28.
		gc.add(GregorianCalendar.DATE, Days);
	}

	public void addMonth(int Months) {
		gc.add(GregorianCalendar.MONTH, Months);
	}

	public void addMonth(long Months) {
		gc.add(GregorianCalendar.MONTH, (int) Months);
	}

	/**
	 * 加减年
	 * 
	 * @param years
	 *            整型表示加减的时间量
	 */
	public void addYeat(int years) {
		gc.add(GregorianCalendar.YEAR, years);
	}

	public void addHour(int Hours) {
		gc.add(GregorianCalendar.HOUR_OF_DAY, Hours);
	}

	public void addMinute(long Minutes) {
		gc.add(GregorianCalendar.MINUTE, (int) Minutes);
	}

	public void addSecond(long Seconds) {
		gc.add(GregorianCalendar.SECOND, (int) Seconds);
	}

	public Date getDate() {
		return gc.getTime();
	}

	public String getStringDate() {
		return sdf.format(gc.getTime());
	}

	public void close() {
		fstDate = null;
		gc = null;
		sdf = null;
	}

	public String getStringDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(gc.getTime());
	}

	/**
	 * Returns 1 when targetTime lies in the future and 0 only for an exact millisecond match. It
	 * returns -1 when the time is past, empty or unparseable in both formats.
	 */
	public static int compareNow(String targetTime) {
		if (targetTime == null || targetTime.equals("")) {
			return -1;
		}
		Date now = new Date();
		Date other = null;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

		ParsePosition p = new ParsePosition(0);
		other = sdf1.parse(targetTime, p);
		if (other == null) {
			other = sdf2.parse(targetTime, p);
		}
		if (other == null) {
			return -1;
		}

		if (now.after(other)) {
			return -1;
		} else if (now.before(other)) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * Returns -1 when the first time is earlier, 1 when it is later and 0 when equal. A null,
	 * blank or "0000-00-00 00:00:00" value counts as earliest, and when both are missing the first
	 * check wins with -1.
	 */
	public static int compare(String targetTime1, String targetTime2) {
		if (targetTime1 == null || (targetTime1.trim().length() == 0)
				|| targetTime1.equals("0000-00-00 00:00:00")) {
			return -1;
		}
		if (targetTime2 == null || (targetTime2.trim().length() == 0)
				|| targetTime2.equals("0000-00-00 00:00:00")) {
			return 1;
		}
		Date time1 = null;
		Date time2 = null;
		time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
				targetTime1, new ParsePosition(0));

		time2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
				targetTime2, new ParsePosition(0));
		if (time1 == null) {
			time1 = new SimpleDateFormat("yyyy-MM-dd").parse(targetTime1, new ParsePosition(0));
		}
		if (time2 == null) {
			time2 = new SimpleDateFormat("yyyy-MM-dd").parse(targetTime2, new ParsePosition(0));
		}
		if (time1 == null) {
			return -1;
		}
		if (time2 == null) {
			return 1;
		}
		if (time2.after(time1)) {
			return -1;
		} else if (time2.before(time1)) {
			return 1;
		} else {
			return 0;
		}
	}

	public static void main(String[] args) {
		// 2010-03-01 is a Monday, so the weekday prints 1; after addDay(-1) the date is 2010-02-28
		// and the weekday prints 7.
		LYCalendar yc = new LYCalendar("2010-03-01 12:12:12");
		
		System.out.println("年：" + yc.getYear());
		System.out.println("月：" + yc.getMonth());
		System.out.println("日：" + yc.getDayOfMonth());
		System.out.println("周：" + yc.getDayOfWeek());
		System.out.println("时：" + yc.getHourOfDay());
		System.out.println("分：" + yc.getMinuteOfHour());
		System.out.println("秒：" + yc.getSecondOfMinute());
		yc.addDay(-1);
		System.out.println("年：" + yc.getYear());
		System.out.println("月：" + yc.getMonth());
		System.out.println("日：" + yc.getDayOfMonth());
		System.out.println("周：" + yc.getDayOfWeek());
		System.out.println("时：" + yc.getHourOfDay());
		System.out.println("分：" + yc.getMinuteOfHour());
		System.out.println("秒：" + yc.getSecondOfMinute());
		
	}
}
