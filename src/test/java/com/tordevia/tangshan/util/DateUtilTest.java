package com.tordevia.tangshan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The date rules of the order lists, the UnionPay blackout and the insurance window. */
public class DateUtilTest {
    @Test
    public void timeWindowMayCrossMidnight() {
        Calendar now = Calendar.getInstance();
        // Minute of the day, 0 to 1439. The offsets below may push it past either end.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // from 10 minutes ahead round the clock to 5 minutes ahead: holds now
        assertTrue(inWindow(minute + 10, minute + 5));
        // from 5 minutes ahead round the clock to 5 minutes ago: misses now
        assertFalse(inWindow(minute + 5, minute - 5));
    }

    private static boolean inWindow(int start, int end) {
        // Adding 1440 before the modulo wraps both ways. At 00:02, minus 5 gives -3, then 1437,
        // which is 23:57. At 23:55, plus 10 gives 1445, then 5, which is 00:05.
        start = (start + 1440) % 1440;
        end = (end + 1440) % 1440;
        // Minutes split into hour and minute, so 1437 becomes 23 and 57.
        return DateUtil.isInTimeRange(start / 60, start % 60, end / 60, end % 60);
    }

    @Test
    public void formatsCompactTimes() {
        assertEquals("2014-06-12  10:45:00", DateUtil.formatDateTime("20140612104500"));
        assertEquals("", DateUtil.formatDateTime(null));
        assertEquals("03", DateUtil.padTwoDigits(3));
        assertEquals("12", DateUtil.padTwoDigits(12));
    }

    @Test
    public void insuranceWindow() {
        // One month on from the last day of December lands on 31 January of the next year.
        assertEquals("20250131", DateUtil.getNextMonthDate("20241231"));
        assertEquals("20251130", DateUtil.getValidEndDate("20251201"));
        // Both end months count: December 2024 to November 2025 is 12, and one more month makes
        // 13.
        assertEquals(12, DateUtil.getMonthsBetween("20241201", "20251130"));
        assertEquals(13, DateUtil.getMonthsBetween("20241201", "20251201"));
        // Month-only strings count inclusively too: November, December and January make 3.
        assertEquals(3, DateUtil.getMonthsBetween("202411", "202501"));
    }
}
