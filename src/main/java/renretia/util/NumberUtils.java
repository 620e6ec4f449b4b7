package renretia.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {

    /**
     * One decimal place, using the default locale's symbols. DecimalFormat is not thread-safe, so
     * each thread has its own.
     */
    private final static ThreadLocal<DecimalFormat> Format = ThreadLocal.withInitial(() -> new DecimalFormat("0.0"));

    /**
     * Given an integer will return a formatted, rounded representation of the number
     * e.g 4321 -> 4.3K, 8765432 -> 8.8M
     *
     * @param number
     *      the number to format
     * @return the formatted string
     */
    public static String toRoundedString(long number) {

        // Negative numbers fall in this first branch and are returned as is. 9999 gives "10K",
        // 999999 gives "10.0M", 123456789 gives "120M" (tens of millions) and 995000000 gives
        // "1.0B".
        if (number < 1000) {
            return Long.toString(number);
        } else if (number < 9999) {
            return Format.get().format(Math.round(number / 100f) / 10f) + "K";
        } else if (number < 999999) {
            return Math.round(number / 1000f) + "K";
        } else if (number < 9999999) {
            return Format.get().format(Math.round(number / 100000f) / 10f) + "M";
        } else if (number < 995000000) {
            return (Math.round(number / 10000000f) * 10) + "M";
        } else {
            return Format.get().format(Math.round(number / 100000000f) / 10f) + "B";
        }

    }

    /**
     * Formats a number based on locale and the format pattern.
     *
     * @param num the number to format
     * @param format the format pattern to apply
     * @param locale the locale to use - if null, then will use the default locale
     * @return the formatted number as a string
     */
    public static String format(Number num, String format, Locale locale) {

        // The locale is filled in even when num is null and the method returns early.
        if (locale == null)
            locale = Locale.getDefault();

        String s = "";

        if (num == null) {
            return "";
        }

        // A null or blank format ignores the locale and uses "0.0", so 3.14159 gives "3.1".
        if (format == null || format.trim().length() <= 0) {

            s = Format.get().format(num);

        } else {

            // "percentage" multiplies by 100, so 0.25 gives "25%". Any unknown keyword is applied
            // as a DecimalFormat pattern.
            if (format.equals("currency")) {

                s = NumberFormat.getCurrencyInstance(locale).format(num);

            } else if (format.equals("percentage")) {

                s = NumberFormat.getPercentInstance(locale).format(num);

            } else if (format.equals("integer")) {

                s = NumberFormat.getIntegerInstance(locale).format(num);

            } else if (format.equals("decimal")) {

                s = NumberFormat.getNumberInstance(locale).format(num);

            } else {

                DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(locale);
                df.applyPattern(format);
                s = df.format(num);
            }
        }

        return s;

    }



}
