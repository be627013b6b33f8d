/*
 * Null-tolerant string helpers, where isEmpty treats a string of whitespace such as " " as not
 * empty.
 */
package com.brivania.core.utils;

public class FYStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** null变为"" */
    public static String clearNull(String text) {
        return text == null ? "" : text;
    }
}
