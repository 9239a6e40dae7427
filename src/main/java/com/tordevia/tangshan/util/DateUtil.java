package com.tordevia.tangshan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates are compact digit strings: yyyyMMddHHmmss, yyyyMMdd or yyyyMM.
 */
public class DateUtil {

    /** yyyyMMddHHmmss as "yyyy-MM-dd  HH:mm:ss" (the form OrderDetail builds); "" for null or "". */
    public static String formatDateTime(String time) {
        // Text shorter than 14 characters throws. Example: "20240305143000" gives "2024-03-05
        // 14:30:00".
        if (time == null || "".equals(time)) {
            return "";
        }
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + "  "
                + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
    }

    /** This month as yyyyMM. */
    public static String getCurrentYearMonth() {
        // A new SimpleDateFormat on each call, because the class is not thread-safe. It uses the
        // device time zone.
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }

    /** 3 gives "03". */
    public static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** Whether now lies in h1:m1..h2:m2, both ends included; an end before the start crosses midnight. */
    public static boolean isInTimeRange(int h1, int m1, int h2, int m2) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = h1 * 60 + m1;
        int end = h2 * 60 + m2;
        // Across midnight, 22:00–06:00 gives start 1320 and end 360; 23:30 (1410) is at or after
        // start, so it is inside.
        if (start <= end) {
            return minute >= start && minute <= end;
        }
        return minute >= start || minute <= end;
    }

    /** Insurance start: the same day one month after the yyyyMMdd date. */
    public static String getNextMonthDate(String date) {
        // Calendar clamps to the end of the month, so 20240131 gives 20240229.
        return addToDate(date, Calendar.MONTH, 1);
    }

    /** Insurance end: the day before the next yearly-check date (yyyyMMdd). */
    public static String getValidEndDate(String ycDate) {
        // Example: 20240301 gives 20240229.
        return addToDate(ycDate, Calendar.DAY_OF_MONTH, -1);
    }

    private static String addToDate(String date, int field, int amount) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        try {
            // Parsing is lenient, so 20241301 rolls over to 20250101. Text that cannot be parsed
            // returns "".
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        cal.add(field, amount);
        return sdf.format(cal.getTime());
    }

    /**
     * Months from the start month to the end month, both counted (202401 to 202403 gives 3). Only the
     * leading yyyyMM is read, since a pattern's last number field would take every digit left.
     */
    public static int getMonthsBetween(String startMonth, String endMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Calendar sCal = Calendar.getInstance();
        Calendar eCal = Calendar.getInstance();
        try {
            // A month string shorter than 6 characters throws StringIndexOutOfBoundsException.
            sCal.setTime(sdf.parse(startMonth.substring(0, 6)));
            eCal.setTime(sdf.parse(endMonth.substring(0, 6)));

            int monthsBetween = eCal.get(Calendar.MONTH) - sCal.get
                    (Calendar.MONTH);
            int yearsBetweenInMonths = (eCal.get
                    (Calendar.YEAR) - sCal.get(Calendar.YEAR)) * 12;
            // abs makes the order of the months irrelevant: 202403 to 202401 also gives 3.
            int months = Math.abs(yearsBetweenInMonths + monthsBetween);

            return months + 1;
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 means a parse failure; two valid months always give at least 1.
            return 0;
        }
    }
}
