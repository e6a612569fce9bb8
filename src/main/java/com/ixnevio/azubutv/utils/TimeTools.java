package com.ixnevio.azubutv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts the backend's date representations and formats playback durations.
 * <p>
 * Date-times are "yyyy-MM-dd HH:mm:ss" (the format the REST client's Gson also uses, read in the
 * default time zone), ISO-8601 is accepted on input; dates are "yyyy-MM-dd". Timestamps are Unix
 * epoch seconds and are kept in the Date as they are, so Date.getTime() returns seconds for them.
 * Values that cannot be parsed give null.
 */
public class TimeTools {

    private static final String TAG = TimeTools.class.getSimpleName();

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String[] DATE_TIME_INPUT_FORMATS = {
            DATE_TIME_FORMAT,
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            DATE_FORMAT
    };

    // ===== date-time

    public static Date convertIxnevioToDateTime(String value) {
        if (Tools.isNullOrEmpty(value)) {
            return null;
        }
        String normalized = normalizeIsoZone(value.trim());
        for (String format : DATE_TIME_INPUT_FORMATS) {
            Date date = parse(normalized, format);
            if (date != null) {
                return date;
            }
        }
        Log.w(TAG, "Unparseable date-time: " + value);
        return null;
    }

    public static String convertIxnevioDateTimeToString(Date date) {
        return format(date, DATE_TIME_FORMAT);
    }

    // ===== date

    public static Date convertIxnevioToDate(String value) {
        if (Tools.isNullOrEmpty(value)) {
            return null;
        }
        String trimmed = value.trim();
        Date date = parse(trimmed, DATE_FORMAT);
        if (date == null) {
            date = convertIxnevioToDateTime(trimmed);
        }
        return date;
    }

    public static String convertIxnevioDateToString(Date date) {
        return format(date, DATE_FORMAT);
    }

    // ===== timestamp (epoch seconds)

    public static Date convertIxnevioToTimeStamp(String value) {
        if (Tools.isNullOrEmpty(value)) {
            return null;
        }
        try {
            return new Date((long) Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            Log.w(TAG, "Unparseable timestamp: " + value);
            return null;
        }
    }

    public static String convertIxnevioTimeStampToString(Date date) {
        return date == null ? null : String.valueOf(date.getTime());
    }

    // ===== durations

    /**
     * 65,000 ms gives "01:05", 3,725,000 ms gives "1:02:05". Negative values count as 0.
     */
    public static String convertMilliesToDurationString(int millis) {
        return convertSecondsToDurationString(millis / 1000);
    }

    /**
     * 65 s gives "01:05", 3,725 s gives "1:02:05". Negative values count as 0.
     */
    public static String convertSecondsToDurationString(int seconds) {
        int total = Math.max(0, seconds);
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        int secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    // ===== internals

    private static Date parse(String value, String format) {
        SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
        parser.setLenient(false);
        try {
            return parser.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Makes ISO-8601 zones readable for SimpleDateFormat's Z: "Z" becomes "+0000" and "+02:00"
     * becomes "+0200".
     */
    private static String normalizeIsoZone(String value) {
        if (value.indexOf('T') < 0) {
            return value;
        }
        if (value.endsWith("Z")) {
            return value.substring(0, value.length() - 1) + "+0000";
        }
        int length = value.length();
        if (length > 6) {
            char sign = value.charAt(length - 6);
            if ((sign == '+' || sign == '-') && value.charAt(length - 3) == ':') {
                return value.substring(0, length - 3) + value.substring(length - 2);
            }
        }
        return value;
    }
}
