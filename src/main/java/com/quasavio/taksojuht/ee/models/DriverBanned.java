/*
 * Records a ban's duration together with its start, taken in whole epoch seconds at construction
 * rather than passed in.
 */
package com.quasavio.taksojuht.ee.models;

@SuppressWarnings("WeakerAccess")
public class DriverBanned {

    public final long start = System.currentTimeMillis() / 1000;
    public final int duration;

    public DriverBanned(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "DriverBanned{" +
                "start=" + start +
                ", duration=" + duration +
                '}';
    }
}
