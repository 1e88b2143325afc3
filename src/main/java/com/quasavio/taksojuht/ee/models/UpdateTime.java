/*
 * Immutable wrapper for a single long value, freeTime, with a toString that prints it.
 */
package com.quasavio.taksojuht.ee.models;

@SuppressWarnings("WeakerAccess")
public class UpdateTime {

    public final long freeTime;

    public UpdateTime(long freeTime) {
        this.freeTime = freeTime;
    }

    @Override
    public String toString() {
        return "UpdateTime{" +
                "freeTime=" + freeTime +
                '}';
    }
}
