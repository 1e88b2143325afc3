/*
 * One-method listener that receives a single value of type T.
 */
package com.quasavio.taksojuht.ee.util;

public interface Callback<T> {
    void call(T value);
}
