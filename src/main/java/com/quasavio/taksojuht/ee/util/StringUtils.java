/*
 * String helpers for null checks, formatting and listing; toStringList builds on join, which
 * writes each item through StringBuilder.append.
 */
package com.quasavio.taksojuht.ee.util;

import java.util.Collection;
import java.util.List;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String format(String format, Object... args) {
        // Formats with the default locale, so decimal separators follow the device settings.
        return String.format(format, args);
    }

    /** A null collection gives "". */
    public static String join(Collection<?> items, String separator) {
        final StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // Separators go only between items: joining 1 and 2 with a comma gives 1,2, and a
                // null item prints as null.
                if (builder.length() > 0) builder.append(separator);
                builder.append(item);
            }
        }
        return builder.toString();
    }

    /** One item a line, in brackets. */
    public static String toStringList(List<?> items) {
        return "[\n\t" + join(items, ",\n\t") + "\n]";
    }
}
