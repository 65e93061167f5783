/*
 * Compares a millisecond timestamp with the current time, both in the default calendar, to tell
 * whether they fall on the same local day.
 */
package com.alterel.security.util;

import java.util.Calendar;

/**
 * 与时间相关的操作
 */
public final class DateUtils {


    private DateUtils() {
    }

    /**
     * 返回一个时间是否是在当日; 如果时间小于0,则返回false
     * 
     * @param dateMillis 要判断是否在今日的时间
     * @return true表示这个时间在今日, 否则, 返回false
     */
    public static boolean isInToday(long dateMillis) {
        // Negative timestamps are rejected before any calendar work is done.
        if (dateMillis < 0) {
            return false;
        }
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(System.currentTimeMillis());
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(dateMillis);
            int y1 = c1.get(Calendar.YEAR);
            int y2 = c2.get(Calendar.YEAR);
            // Year, month and day-of-month must all match; a timestamp on the same date one year
            // earlier fails at the year check and returns false.
            if(y1 == y2) {
                int m1 = c1.get(Calendar.MONTH);
                int m2 = c2.get(Calendar.MONTH);
                if(m1 == m2) {
                    int d1 = c1.get(Calendar.DAY_OF_MONTH);
                    int d2 = c2.get(Calendar.DAY_OF_MONTH);
                    if(d1 == d2) {
                        return true;
                    }
                }
            }
            return false;
        } catch(Exception e) {

            new StringBuilder("isInToday: ").append(e.getMessage());

            return false;
        }
    }
}
