package com.google.android.libraries.navigation.internal.acm;

import com.google.android.libraries.navigation.internal.abb.as;
import com.google.android.libraries.navigation.internal.afw.n;

/**
 * Validator for time ranges and their components
 */
public final class d {

    private static final com.google.android.libraries.navigation.internal.abf.c a_5 = com.google.android.libraries.navigation.internal.abf.c.a("com/google/android/libraries/navigation/internal/acm/d");

    /**
     * Helper function that returns the weekday enum from the time.
     */
    public static as<n.e.b> a(final n.e time) {
        if ((time.b & 0x10) != 0) {
            n.e.b weekdayProto = n.e.b.a(time.g);
            if (weekdayProto == null) {
                return (as<n.e.b>) (as) com.google.android.libraries.navigation.internal.abb.a.a;
            }
            return as.c(weekdayProto);
        }
        return (as<n.e.b>) (as) com.google.android.libraries.navigation.internal.abb.a.a;
    }

    /**
     * Helper function that returns the month enum from the time.
     */
    public static as<n.e.e_2> b(final n.e time) {
        if ((time.b & 0x80) != 0) {
            n.e.e_2 monthProto = n.e.e_2.a(time.j);
            if (monthProto == null) {
                return (as<n.e.e_2>) (as) com.google.android.libraries.navigation.internal.abb.a.a;
            }
            return as.c(monthProto);
        }
        return (as<n.e.e_2>) (as) com.google.android.libraries.navigation.internal.abb.a.a;
    }

    /**
     * Helper function that returns the week enum from the time.
     */
    public static as<n.e.d> c(final n.e time) {
        if ((time.b & 0x40) != 0) {
            n.e.d weekProto = n.e.d.a(time.i);
            if (weekProto == null) {
                return (as<n.e.d>) (as) com.google.android.libraries.navigation.internal.abb.a.a;
            }
            return as.c(weekProto);
        }
        return (as<n.e.d>) (as) com.google.android.libraries.navigation.internal.abb.a.a;
    }

    private static boolean d(final n.e time) {
        if ((time.b & 8) == 0 || (time.b & 0x10) == 0) {
            return (time.b & 8) == 0 && (time.b & 0x10) == 0;
        }
        int day = time.f;
        final as<n.e.b> maybeWeekday = d.a(time);
        if (!maybeWeekday.c()) {
            return false;
        }
        n.e.b weekday = maybeWeekday.a();
        switch (weekday.ordinal()) {
            case 0:
                if (day < 0 || day > 7) {
                    return false;
                }
                break;
            case 1:
                if (day <= 0 || day > 31) {
                    return false;
                }
                break;
            case 2:
                if (day <= 0 || day > 366) {
                    return false;
                }
        }
        return true;
    }

    private static boolean b(final n.e time, final n.e other) {
        // Invalid day.
        if (!d(time) || !d(other)) {
            return false;
        }

        // The weekday values must be equal.
        if (time.g != other.g) {
            return false;
        }

        // Both day and weekday are present - compare day.
        if ((time.b & 8) != 0 && (other.b & 8) != 0 && (time.b & 0x10) != 0 &&
                (other.b & 0x10) != 0) {
            if (!a(time.f, other.f)) {
                return false;
            }
        } else {
            // Only one of them has a day field.
            if ((time.b & 8) != 0 || (other.b & 8) != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets a boolean value based on if the given time object contains a valid second field.
     */
    private static boolean e(final n.e time) {
        return (time.b & 2) == 0 || time.d >= 0 && time.d <= 60;
    }

    /**
     * Gets a boolean value based on if the given time object contains a valid minute field.
     */
    private static boolean f(final n.e time) {
        return (time.b & 1) == 0 || time.c >= 0 && time.c <= 60;
    }

    /**
     * Gets a boolean value based on if the given time object contains a valid hour field.
     */
    private static boolean g(final n.e time) {
        return (time.b & 4) == 0 || time.e_3 >= 0 && time.e_3 <= 24;
    }

    private static boolean c(final n.e time, final n.e other) {
        if (!g(time) || !g(other)) {
            return false;
        }

        if ((time.b & 4) != 0 && (other.b & 4) != 0) {
            if (!a(time.e_3, other.e_3)) {
                return false;
            }
        } else {
            // Only one of them has an hour field.
            if ((time.b & 4) != 0 || (other.b & 4) != 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean d(final n.e time, final n.e other) {
        if (!i(time) || !e(other)) {
            return false;
        }

        if ((time.b & 2) != 0 && (other.b & 2) != 0) {
            if (!a(time.d, other.d)) {
                return false;
            }
        } else {
            // Only one of them has a second field.
            if ((time.b & 2) != 0 || (other.b & 2) != 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean h(final n.e time) {
        return (time.b & 0x80) == 0 || b(time).c();
    }

    private static boolean i(final n.e time) {
        return (time.b & 2) == 0 || time.d >= 0 && time.d <= 59;
    }

    private static boolean e(final n.e time, final n.e other) {
        if (!h(time) || !h(other)) {
            return false;
        }

        // Compare month. Fails if only one of the two has a month.
        if ((time.b & 0x80) != 0 && (other.b & 0x80) != 0) {
            if (!a(time.j, other.j)) {
                return false;
            }
        } else {
            // Only one of them has a month field.
            if ((time.b & 0x80) != 0 || (other.b & 0x80) != 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean j(final n.e time) {
        return (time.b & 1) == 0 ||
                time.c >= 0 && time.c <= 59;
    }

    private static boolean f(final n.e time, final n.e other) {
        if (!j(time) || !f(other)) {
            return false;
        }

        if ((time.b & 1) != 0 && (other.b & 1) != 0) {
            if (!a(time.c, other.c)) {
                return false;
            }
        } else {
            // Only one of them has a minute field.
            if ((time.b & 1) != 0 || (other.b & 1) != 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean k(final n.e time) {
        if ((time.b & 0x20) == 0 || (time.b & 0x40) == 0) {
            return (time.b & 0x20) == 0 && (time.b & 0x40) == 0;
        }
        int week = time.h;
        as<n.e.d> maybeWeek = d.c(time);
        if (!maybeWeek.c()) {
            return false;
        }
        n.e.d weekday = maybeWeek.a();
        switch (weekday.ordinal()) {
            case 0:
                if (week < 0 || week > 5) {
                    return false;
                }
                break;
            case 1:
                if (week <= 0 || week > 53) {
                    return false;
                }
                break;
        }
        return true;
    }

    private static boolean g(final n.e time, final n.e other) {
        if (!k(time) || !k(other)) {
            return false;
        }

        // The week kinds must be equal.
        if (time.i != other.i) {
            return false;
        }

        // Both week and week kind are present - compare week.
        if ((time.b & 0x20) != 0 && (other.b & 0x20) != 0 && (time.b & 0x40) != 0 &&
                (other.b & 0x40) != 0) {
            if (!a(time.h, other.h)) {
                return false;
            }
        } else {
            // Only one of them has a week field.
            if ((time.b & 0x20) != 0 || (other.b & 0x20) != 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean l(final n.e time) {
        return (time.b & 0x100) == 0 || time.k >= 0;
    }

    private static boolean h(final n.e time, final n.e other) {
        if (!l(time) || !l(other)) {
            return false;
        }

        if ((time.b & 0x100) != 0 && (other.b & 0x100) != 0) {
            if (!a(time.k, other.k)) {
                return false;
            }
        } else {
            if ((time.b & 0x100) != 0 || (other.b & 0x100) != 0) {
                return false;
            }
        }
        return true;
    }

    // Returns whether value is at most max.
    private static boolean a(final int value, final int max) {
        return value <= max;
    }

    static boolean a(final n.e minRange, final n.e maxRange) {
        return h(minRange, maxRange) &&
                e(minRange, maxRange) &&
                g(minRange, maxRange) &&
                b(minRange, maxRange) &&
                c(minRange, maxRange) &&
                d(minRange, maxRange) &&
                f(minRange, maxRange);
    }


}
