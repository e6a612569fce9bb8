package com.ixnevio.azubutv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.apache.http.conn.util.InetAddressUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Static helpers. Null or empty input is handled per method: some return a default and some throw.
 */
public class Tools {

    public static synchronized boolean isNullOrEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    public static boolean isNullOrEmpty(String string) {
        return (string == null || string.isEmpty());
    }

    public static String format(int number) {
        return NumberFormat.getIntegerInstance().format(number);
    }

    /**
     * Only the part after the first '@' is checked, and the check passes when it splits into 1 to
     * 10 dot-separated labels. String.split drops trailing empty pieces, so "a@" splits into one
     * element and fails, while "a@b@c" checks only "b".
     */
    public static boolean checkEmailForDomainCount(String email) {
        boolean result = true;
        final String[] emailSplitted = email.split("@");
        if (emailSplitted != null && emailSplitted.length >= 2) {
            final String[] dot = emailSplitted[1].split("\\.");
            if (dot == null || (dot.length < 1 || dot.length > 10)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @param useIPv4  true=return ipv4, false=return ipv6
     * @return  address or empty string
     */
    public static String getIPAddress(boolean useIPv4) {
        String sAddr = "";
        try {
            // Returns the first non-loopback address of the requested family, in interface
            // enumeration order. Any exception ends the search and yields "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        // Upper-casing affects only the hex letters of IPv6 addresses.
                        sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // Example: "FE80::1%WLAN0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%'); // drop ipv6 zone index suffix
                                return delim<0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { } // eat exceptions
        return "";
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param context Context to get resources and device specific display metrics.
     * @param dipValue A value in dp (density independent pixels) unit. Which we need to convert into pixels.
     * @return An int value to represent px equivalent to dp depending on device density.
     */
    public static int convertDipToPix(Context context, int dipValue) {
        Resources r = context.getResources();
        // The fractional pixel value is truncated, not rounded. At density 1.5, 3 dp gives 4.5 px,
        // which returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    /**
     * @param text
     * @return empty string, if text is null or empty or
     *         same text as param, if text ends with whitespace or
     *         text + whitespace, if text not ends with whitespace
     */
    public static String ensureEmptyOrEndsWithWhitespace(String text) {
        if (isNullOrEmpty(text)) {
            text = "";
        } else if (!isEndsWithWhitespace(text)) {
            text += " ";
        }

        return text;
    }

    /**
     * Null or empty input returns a single space, unlike ensureEmptyOrEndsWithWhitespace, which
     * returns "" for it.
     */
    public static String ensureStarsWithWhitespace(String text) {
        if (isNullOrEmpty(text)) {
            text = " ";
        } else if (!isStartsWithWhitespace(text)) {
            text = " " + text;
        }

        return text;
    }

    private static boolean isEndsWithWhitespace(String text) {
        int lastCharIndex = text.length() - 1;

        return (lastCharIndex < 0) ? false : Character.isWhitespace(text.charAt(lastCharIndex));
    }

    private static boolean isStartsWithWhitespace(String text) {
        return isNullOrEmpty(text) ? false : Character.isWhitespace(text.charAt(0));
    }

    /**
     * Rounds toward positive infinity. 7/2 gives 4, and -7/2 gives -3.
     */
    public static int divideAndRoundUp(int numerator, int denominator) {
        double result = (double) numerator / (double) denominator;

        return (int) Math.ceil(result);
    }

    /**
     * @return last position of the leading run where key equals position,
     *         null if the first key is not 0
     */
    public static Integer findLastSequentialIndexThroughIteration(SparseArray sparseArray) {
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);

            if (i == key) {
                continue;
            } else if (i == 0) {
                return null;
            } else {
                return i - 1;
            }
        }

        return sparseArray.size() - 1;
    }

    /**
     * Relies on SparseArray keeping its keys sorted and distinct. With non-negative keys, the last
     * key equals size - 1 only when the keys are exactly 0..size-1. An empty array returns false.
     */
    public static boolean isWithoutGaps(SparseArray sparseArray) {
        boolean result = false;
        final int size = sparseArray.size();

        if (size != 0) {
            final int lastIndex = size - 1;
            final int key = sparseArray.keyAt(lastIndex);
            result = key == lastIndex;
        }

        return result;
    }

    /**
     * Compares two objects for equality where either one or both objects may be nulls.
     *
     * @param o1 object
     * @param o2 object
     * @return true if o1 and o2 are equals
     */
    public static boolean equalsNullEnabled(final Object o1, final Object o2) {
        if (o1 == o2) {
            return true;
        } else if (o1 != null) {
            return o1.equals(o2);
        } else if (o2 != null) {
            // Reached only when o1 is null and o2 is not, so the result is whatever
            // o2.equals(null) returns.
            return o2.equals(o1);
        } else {
            return false;
        }
    }

    /**
     * Set the currently selected position for the adapter view, without notifying listener
     * @param spinner
     * @param position position to position value
     */
    public static void setSelectionDontNotify(Spinner spinner, int position) {
        // The same listener is put back afterwards, so only this one selection change is hidden
        // from it.
        final AdapterView.OnItemSelectedListener onItemSelectedListener = spinner.getOnItemSelectedListener();

        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(position);
        spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * For each element in {@param needleArray} search index of first entry in {@param haystackArray}
     * @param needleArray source array to take elements
     * @param haystackArray target array to search indexes of first elements
     * @return index of first element in haystackArray, which exists in needleArray, -1 if not found
     */
    public static int firstIndexOf(int[] needleArray, int[] haystackArray) {
        for (int needle : needleArray) {
            final int index = indexOf(needle, haystackArray);

            if (index != -1) {
                return index;
            }
        }

        return -1;
    }

    public static int indexOf(int needle, int[] haystack) {
        for (int i = 0; i < haystack.length; i++) {
            if (haystack[i] == needle) {
                return i;
            }
        }

        return -1;
    }

    public static boolean contains(final int[] array, final int key) {
        boolean result = false;

        for (int i : array) {
            if (i == key) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Example: "ArrayList[1f]". Null gives "", not "null".
     */
    public static String toStringMy(Object object) {
        final String result;

        if (object != null) {
            result = object.getClass().getSimpleName() + "[" + hexHashCode(object) + "]";
        } else {
            result = "";
        }

        return result;
    }

    public static String hexHashCode(Object object) {
        final String result;

        if (object != null) {
            result = Integer.toHexString(object.hashCode());
        } else {
            result = "";
        }

        return result;
    }

    @NonNull
    public static String getSimpleName(Object object) {
        return object != null ? object.getClass().getSimpleName() : "null";
    }

    /**
     * @param str the string to capitalise
     * @return the capitalised string
     */
    public static String toSentenceCase(String str) {
        if (str == null) {
            return null;
        }
        boolean space = true;
        StringBuilder builder = new StringBuilder(str);
        final int len = builder.length();

        for (int i = 0; i < len; ++i) {
            final char c = builder.charAt(i);
            if (space) {
                if (!Character.isWhitespace(c)) {
                    // Convert to title case and switch out of whitespace mode.
                    builder.setCharAt(i, Character.toTitleCase(c));
                    space = false;
                }
            } else if (Character.isWhitespace(c)) {
                space = true;
            } else {
                builder.setCharAt(i, Character.toLowerCase(c));
            }
        }

        return builder.toString();
    }

    /**
     * Capitalises the letter after any non-letter and leaves the other letters unchanged, so
     * "o'neil" becomes "O'Neil". Null input throws.
     */
    public static String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : input.toCharArray()) {
            if (!Character.isLetter(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }

            titleCase.append(c);
        }

        return titleCase.toString();
    }

    public static boolean getOpositeBoolFlag(boolean flag) {
        return !flag;
    }

    public static int randomTwoDigitCode() {
        Random r = new Random();
        // The result lies in 0..98 inclusive, so single-digit values occur and are not
        // zero-padded.
        return r.nextInt(99);
    }

    /**
     * Writes the trimmed text back into the view as a side effect. A null text becomes "".
     */
    @NonNull
    public static String trimTextViewField(TextView textView) {
        String trim = "";

        if (textView.getText() != null) {
            trim = textView.getText().toString().trim();
        }

        textView.setText(trim);

        return trim;
    }
}
