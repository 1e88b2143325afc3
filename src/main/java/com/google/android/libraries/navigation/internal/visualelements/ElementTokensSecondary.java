/*
 * Builds a set of EventCode values in one static initializer, keeping sixteen of them in public
 * static final Codes.Code fields and dropping the rest as soon as they are constructed. Reading
 * any field starts that initializer, which runs its constructions once, top to bottom.
 */
package com.google.android.libraries.navigation.internal.visualelements;

import com.google.android.libraries.navigation.internal.codes.Codes;
import com.google.android.libraries.navigation.internal.eventcodes.EventCode;

public final class ElementTokensSecondary {
    /**
     * All sixteen are blank finals, each assigned once in the static block, in numbered order from
     * sequenceToken1 to sequenceToken16.
     */
    public static final Codes.Code sequenceToken1;
    public static final Codes.Code sequenceToken2;
    public static final Codes.Code sequenceToken3;
    public static final Codes.Code sequenceToken4;
    public static final Codes.Code sequenceToken5;
    public static final Codes.Code sequenceToken6;
    public static final Codes.Code sequenceToken7;
    public static final Codes.Code sequenceToken8;
    public static final Codes.Code sequenceToken9;
    public static final Codes.Code sequenceToken10;
    public static final Codes.Code sequenceToken11;
    public static final Codes.Code sequenceToken12;
    public static final Codes.Code sequenceToken13;
    public static final Codes.Code sequenceToken14;
    public static final Codes.Code sequenceToken15;
    public static final Codes.Code sequenceToken16;

    // Every code is constructed in this order; only some are kept in a field.
    static {
        new EventCode(74250);
        new EventCode(85384);
        new EventCode(141707);
        new EventCode(145636);
        new EventCode(37707);
        new EventCode(155266);
        new EventCode(155269);
        new EventCode(155267);
        new EventCode(155268);
        new EventCode(117805);
        new EventCode(111215);
        new EventCode(120405);
        new EventCode(63868);
        // Within each group of four, the numbered tokens take base+3, base+2, base and base+1.
        // Here that gives 112109, 112108, 112106 and 112107, with base 112106.
        sequenceToken1 = new EventCode(112109);
        sequenceToken2 = new EventCode(112108);
        sequenceToken3 = new EventCode(112106);
        sequenceToken4 = new EventCode(112107);
        // These four ids cover 112114 to 112117 in the same pattern, but they are not stored, so
        // no field maps to them.
        new EventCode(112117);
        new EventCode(112116);
        new EventCode(112114);
        new EventCode(112115);
        sequenceToken5 = new EventCode(112113);
        sequenceToken6 = new EventCode(112112);
        sequenceToken7 = new EventCode(112110);
        sequenceToken8 = new EventCode(112111);
        sequenceToken9 = new EventCode(112105);
        sequenceToken10 = new EventCode(112104);
        sequenceToken11 = new EventCode(112102);
        sequenceToken12 = new EventCode(112103);
        // This unstored construction runs after the first twelve fields are set and before
        // sequenceToken13.
        new EventCode(170720);
        sequenceToken13 = new EventCode(112101);
        sequenceToken14 = new EventCode(112100);
        sequenceToken15 = new EventCode(112098);
        sequenceToken16 = new EventCode(112099);
        new EventCode(7695);
        new EventCode(13179);
        new EventCode(36274);
        new EventCode(36276);
    }
}
