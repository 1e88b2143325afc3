/*
 * Holds three EventCode values in public static final fields, then builds two more that are
 * discarded; field initializers run first because they come first in the text.
 */
package com.google.android.libraries.navigation.internal.visualelements;

import com.google.android.libraries.navigation.internal.codes.Codes;
import com.google.android.libraries.navigation.internal.eventcodes.EventCode;

public final class ElementTokensTertiary {
    public static final Codes.Code firstToken = new EventCode(74998);
    public static final Codes.Code secondToken = new EventCode(167913);
    public static final Codes.Code thirdToken = new EventCode(167912);

    static {
        new EventCode(20071);
        new EventCode(20072);
    }
}
