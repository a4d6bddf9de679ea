/*
 * Static date and time helpers that turn epoch milliseconds, `Date` and `Calendar` values into
 * strings in several `SimpleDateFormat` patterns, parse such strings back, and test a `Calendar`
 * against weekday and clock-time windows. Each method builds its own formatter, so no formatter
 * instance is shared between calls or threads. Parse failures are handled per method: some throw
 * `ParseException`, the `convert2long` pair return 0, and the comparison helpers silently fall
 * back to the current time.
 */
package com.ralronia.samradar.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final int ten = 10;
    private static final int eleven = 11;
    private static final int thirteen = 13;
    private static final int fifteen = 15;
    private static final int nine = 9;
    private static final int thirty = 30;
    private static final int fourty = 40;
    private static final int miuTen = 10;
    /**
     * These pattern fields are public and not final, so assigning one changes the output of every
     * converter that reads it.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String DATE_FORMATonly = "MM月d日";
    public static String DATE_FORMATMM_DD = "MM-dd";
    public static String TimeHour_FORMAT = "HH:mm";
    public static String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static String TIME_FORMATNORMAL = "yyyy-MM-dd HH:mm:ss";

    public static boolean isWeekend(Calendar calendar) {
        boolean result = false;
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
            result = true;
        }
        return result;
    }

    public static boolean isWorktime(Calendar calendar) {
        boolean result = false;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Matches 9:30 to 11:30 and 13:00 to 14:59, with every minute of hour 10 included; for
        // example 9:29 is false, 11:30 is true and 11:31 is false.
        if ((hour >= thirteen && hour < fifteen)
                || (hour == ten) || (hour == nine && minute >= thirty)
                || (hour == eleven && minute <= thirty)) {
            result = true;
        }
        return result;
    }

    public static boolean isWorktimes(Calendar calendar) {
        boolean result = false;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Same windows as `isWorktime`, but the morning runs to 11:40 and the afternoon to 15:10
        // inclusive; for example 15:10 is true and 15:11 is false.
        if ((hour >= thirteen && hour < fifteen) || (hour == fifteen && minute <= miuTen)
                || (hour == ten) || (hour == nine && minute >= thirty)
                || (hour == eleven && minute <= fourty)) {
            result = true;
        }
        return result;
    }

    public static String replace(String timeStr) {
        return timeStr.replace("-", ".");
    }

    public static String[] getDateAndTime() {
        // Formatting with a comma between date and time and then splitting on it yields a
        // two-element array, such as {"03-05", "14:07:09"}.
        return new SimpleDateFormat("MM-dd,HH:mm:ss").format(new Date(System.currentTimeMillis())).split(",");
    }


    public static String getCurrentTime() {

        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }


    /**
     * 用于刷新最新时间
     **/
    public static String getCurrentRefreshTimes() {

        return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }


    public static String getCurrentTimes() {

        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    //判断是否两天或超过两天
    public static boolean getisOverDay(String createtime) {
        boolean isoverday = false;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // The current time is formatted and parsed again so that it loses its milliseconds and
            // has the same seconds precision as `createtime`.
            Date d1 = df.parse(getCurrentTimes());
            Date d2 = df.parse(createtime);
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别

            // Integer division truncates to whole days, so the test below holds only when days is
            // 2 or more: 47 hours gives 1 day and false, 48 hours gives 2 days and true. A future
            // `createtime` gives a negative value and false.
            long days = diff / (1000 * 60 * 60 * 24);

            if (days * 24 > 24) {
                isoverday = true;
            }

        } catch (Exception e) {

        }
        return isoverday;
    }


    /**
     * True when the date is not today, or can't be read.
     */
    public static boolean isNotToday(String time) {

        boolean isNotToday = true;
        // `parse(String)` reads only a leading match, so a string with a time after the date still
        // parses and is compared on its date alone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        try {
            c1.setTime(df.parse(time));
            c2.setTime(df.parse(getCurrentTime()));
        } catch (ParseException e) {

        }
        // Both parsed values land at midnight, so equality means the same calendar day; a date
        // before or after today both count as not today.
        int result = c1.compareTo(c2);
        if (result == 0) {
            isNotToday = false;
        } else if (result < 0) {
            isNotToday = true;
        } else {
            isNotToday = true;
        }
        return isNotToday;
    }


    public static String LongToYearMonthDayTime(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // `str` must be epoch milliseconds as decimal text; non-numeric text makes
        // `Long.parseLong` throw `NumberFormatException`.
        return sdf.format(Long.parseLong(str));
    }

    /**
     * 格式化时间
     */
    public static String formatYearMonthDayTime(String str) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Parsing and then formatting normalises the text: single-digit fields come back
        // zero-padded, and any trailing seconds are dropped.
        return sdf.format(sdf.parse(str));
    }


    public static String getYear(String time) {

        // Returns the text before the first space, or the whole string if there is none.
        return time.split(" ")[0];
    }

    public static String getHours(String time) {
        // Throws `ArrayIndexOutOfBoundsException` when `time` contains no space.
        return time.split(" ")[1];
    }


    public static int comparetoData(String data1, String data2) {
        int isComp = 0;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        // If either string fails to parse, that `Calendar` keeps the current instant from
        // `getInstance()`, so the other value is compared against now.
        try {
            c1.setTime(df.parse(data1));
            c2.setTime(df.parse(data2));
        } catch (ParseException e) {

        }
        // The result is reduced to exactly -1, 0 or 1, and each case also prints a line to
        // standard output.
        int result = c1.compareTo(c2);
        if (result == 0) {
            System.out.println("c1相等c2");
            isComp = 0;
        } else if (result < 0) {
            isComp = -1;
            System.out.println("c1小于c2");
        } else {
            isComp = 1;
            System.out.println("c1大于c2");
        }

        return isComp;
    }


    public static String dateToStr(String strDate) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(strDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // `Calendar.MONTH` is zero-based, hence the +1. Unlike `DATE_FORMATonly`, neither month
        // nor day is zero-padded.
        return String.valueOf(cal.get(Calendar.MONTH) + 1) + "月"
                + String.valueOf(cal.get(Calendar.DAY_OF_MONTH))
                + "日";

    }


    public static long convert2long(String date) {
        long time = 0;
        try {
            SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMAT);
            // Returns 0 when parsing fails; `convert2String` maps 0 back to an empty string.
            time = sf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }
        return time;
    }

    public static long convert2longnormal(String date) {
        long time = 0;
        try {
            SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMATNORMAL);
            time = sf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }
        return time;
    }

    public static String convert2String(long time) {
        String s = "";
        // Zero or negative times, including the 0 that a failed `convert2long` returns, give an
        // empty string instead of a formatted epoch date.
        if (time > 0) {
            SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMAT);
            Date date = new Date(time);
            s = sf.format(date);
        }
        return s;
    }

    public static String convert2Stringdate(long time) {
        String s = "";
        if (time > 0) {
            SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
            Date date = new Date(time);
            s = sf.format(date);
        }
        return s;
    }

    public static String convert2Stringdatenoyear(long time) {
        String s = "";
        if (time > 0) {
            SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMATonly);
            Date date = new Date(time);
            s = sf.format(date);
        }
        return s;
    }

    public static String convert2StringdateMM_DD(long time) {
        String s = "";
        if (time > 0) {
            SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMATMM_DD);
            Date date = new Date(time);
            s = sf.format(date);
        }
        return s;
    }

    public static String convert2Stringtimehour(long time) {
        String s = "";
        if (time > 0) {
            SimpleDateFormat sf = new SimpleDateFormat(TimeHour_FORMAT);
            Date date = new Date(time);
            s = sf.format(date);
        }
        return s;
    }

    public static long curTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String dateToformat(String strDate) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(strDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Fields are not padded, so a date such as month 3, day 5 comes out as "-3-5" after the
        // year.
        return String.valueOf(cal.get(Calendar.YEAR)) + "-"
                + String.valueOf(cal.get(Calendar.MONTH) + 1) + "-"
                + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

    }

    public static String dateToformats(String strDate) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(strDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Like `dateToformat` but without the year, for example "3-5".
        return String.valueOf(cal.get(Calendar.MONTH) + 1) + "-"
                + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

    }

}
