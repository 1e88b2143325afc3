/*
 * Maps each n.e.c constant to a k.c weekday by its ordinal, from SUNDAY at 0 to NEXT_SUNDAY at 7.
 * Any other ordinal reaches b, which throws IllegalArgumentException naming the value.
 */
package com.google.android.libraries.navigation.internal.acl;

import com.google.android.libraries.navigation.internal.abb.ad;
import com.google.android.libraries.navigation.internal.adm.k;
import com.google.android.libraries.navigation.internal.afw.n;

/**
 * Converts an n.e.c weekday to the matching k.c weekday.
 */
class a implements ad<n.e.c, k.c> {

    @Override
    public k.c a(final n.e.c input) {
        // Matching on ordinal ties the result to the declaration order of n.e.c; a null input
        // throws NullPointerException here.
        switch (input.ordinal()) {
            case 0:
                return k.c.SUNDAY;
            case 1:
                return k.c.MONDAY;
            case 2:
                return k.c.TUESDAY;
            case 3:
                return k.c.WEDNESDAY;
            case 4:
                return k.c.THURSDAY;
            case 5:
                return k.c.FRIDAY;
            case 6:
                return k.c.SATURDAY;
            case 7:
                return k.c.NEXT_SUNDAY;
        }
        return b(input);
    }

    private static k.c b(final n.e.c input) {
        throw new IllegalArgumentException("unknown enum value: " + input);
    }


}
