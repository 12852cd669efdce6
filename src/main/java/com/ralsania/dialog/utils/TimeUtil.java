/*
 * Checks whether an epoch-millisecond timestamp falls on today's date, comparing year, month and
 * day in the device's default time zone.
 */
package com.ralsania.dialog.utils;

import java.util.Calendar;

public class TimeUtil {

    public static boolean isToday(Long time){
        //判断记录时间是不是今天的
        Calendar calendar = Calendar.getInstance();
        // A null time throws NullPointerException when it is unboxed.
        calendar.setTimeInMillis(time);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int dayOfMonth1 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return year1 == calendar.get(Calendar.YEAR) && month1 == calendar.get(Calendar.MONTH) && dayOfMonth1 == calendar.get(Calendar.DAY_OF_MONTH);
    }
}
