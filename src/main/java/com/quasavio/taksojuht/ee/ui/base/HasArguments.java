/*
 * Takes one typed argument object, such as the Task an order presenter works on.
 */
package com.quasavio.taksojuht.ee.ui.base;

public interface HasArguments<T> {

    void setArguments(T args);
}
