package com.dorvatia.library.datepick.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Formats epoch milliseconds with the pattern, e.g. "yyyy.MM.dd", "HH:mm". */
    public static String longToString(long time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Parses the text with the pattern into epoch milliseconds. */
    public static long stringToLong(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
    }

    /**
     * An elapsed time in milliseconds as a Chinese duration in its largest whole unit, at least
     * "1分钟": "3分钟", "2小时", "5天", "1个月", "2年". Callers append "前".
     */
    public static String calculateDifferenceTime(long elapsed) {
        long minutes = elapsed / 60000;
        if (minutes < 60) return Math.max(1, minutes) + "分钟";
        long hours = minutes / 60;
        if (hours < 24) return hours + "小时";
        long days = hours / 24;
        if (days < 30) return days + "天";
        if (days < 365) return Math.min(11, days / 30) + "个月";
        return days / 365 + "年";
    }
}
