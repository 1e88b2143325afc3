/*
 * Null-tolerant equality: two nulls are equal, and a null first argument equals only null.
 */
package com.quasavio.taksojuht.ee.util;

public final class Objects {

    private Objects() {
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
