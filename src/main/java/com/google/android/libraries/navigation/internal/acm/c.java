package com.google.android.libraries.navigation.internal.acm;

import com.google.android.libraries.navigation.internal.abd.dz;
import com.google.android.libraries.navigation.internal.abd.fm;
import com.google.android.libraries.navigation.internal.ack.h;

/**
 * Computes angles between geographic points.
 */
public final class c {

    /**
     * Returns the angle difference between the end of the first list of points and the start of the second.
     */
    public static double a(final dz<h> points1,
                           final dz<h> points2) {
        final h currentPoint = fm.a(points1);
        final h previousPoint =
                points1.get(points1.size() - 2);
        final h nextPoint = points2.get(0);
        final h nextNextPoint = points2.get(1);
        return a(a(currentPoint, previousPoint),
                a(nextPoint, nextNextPoint));
    }

    /**
     * Returns the angle in degrees computed from the coordinates of two points.
     */
    private static double a(final h p1, final h p2) {
        return Math.toDegrees(com.google.android.libraries.navigation.internal.xt.a.a(p1.b(),p1.c(),p2.b(),p2.c()));
    }

    /**
     * Returns the difference of two angles, shifted by 360 degrees when negative.
     */
    private static double a(double degrees1, double degrees2) {
        double result = degrees1 - degrees2;
        if (result < 0) {
            result += 360;
        }
        return result;
    }


}
