/*
 * Treats null and empty collections alike, so callers need no separate null check.
 */
package com.quasavio.taksojuht.ee.util;

import java.util.Collection;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }
}
