package com.google.android.libraries.navigation.internal.acm;

import com.google.android.libraries.navigation.internal.afw.n;

/**
 * Validator for route steps and their supporting messages.
 */
public final class b {

    private static final com.google.android.libraries.navigation.internal.abf.c a_5 = com.google.android.libraries.navigation.internal.abf.c.a("com/google/android/libraries/navigation/internal/acm/b");

    /**
     * Returns the kind of the step, or null if it is unknown.
     */
    public static com.google.android.libraries.navigation.internal.afw.n.a.a_2 a(final n.a stepProto) {
        final n.a.a_2 kind = n.a.a_2.a(stepProto.d);
        return kind;
    }

    /**
     * True iff this route step is valid.
     */
    public static boolean b(final n.a stepProto) {
        if ((stepProto.b & 2) != 0 && ((stepProto.b & 4) != 0 || (stepProto.b & 8) != 0)) {
            // The kind is set together with a time bound. The step is invalid.
            return false;
        }

        if ((stepProto.b & 2) != 0 && a(stepProto) != null) {
            // Has a known kind.
            return true;
        }

        // Otherwise both time bounds must be set and form a valid range.
        return (stepProto.b & 4) != 0 && (stepProto.b & 8) != 0
                && d.a(
                        stepProto.e == null ? n.e.a : stepProto.e,
                        stepProto.f == null ? n.e.a : stepProto.f);
    }

    /**
     * True iff exactly one of the three fields is set.
     */
    public static boolean a(final n.d value) {
        int count = 0;
        if ((value.b & 2) != 0) {
            count += 1;
        }
        if ((value.b & 1) != 0) {
            count += 1;
        }
        if ((value.b & 4) != 0) {
            count += 1;
        }
        if (count == 1) {
            return true;
        } else if (count == 0) {
            return false;
        } else {
            // Several fields are set.
            int firstField = value.d_3;
            int secondField = value.c;
            Boolean.valueOf(value.f);
            return false;
        }
    }


}
