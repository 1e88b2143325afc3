/*
 * Holds an int b and two repeated lists of w, c and d, plus a builder with one append method per
 * list. Each list starts as the shared cu.b value. a() handles c and b() handles d: each replaces
 * its list with ar.a's result when the list's c() check is false. The builder calls the matching
 * method before appending and then reads the field again. Dispatch index 3 builds message info
 * from a_6 and an objects array naming w.class for both lists; index 7 returns a parser made once
 * under the class lock.
 */
package com.google.android.libraries.navigation.internal.ack;

import com.google.android.libraries.navigation.internal.ahb.ar;
import com.google.android.libraries.navigation.internal.ahb.bh;
import com.google.android.libraries.navigation.internal.ahb.ci;
import com.google.android.libraries.navigation.internal.ahb.cq;
import com.google.android.libraries.navigation.internal.ahb.cu;

/**
 * Generated lite message with an int and two repeated lists of w.
 */
public final class x extends ar<x, x.a> implements ci {
    private x() {
    }

    public static final x a_6;

    static {
        x defaultInstance = new x();
        a_6 = defaultInstance;
        ar.a(x.class, defaultInstance);
    }

    public bh<w> c =
            (bh<w>) (bh) cu.b;

    public int b;

    public bh<w> d =
            (bh<w>) (bh) cu.b;

    // Dispatches the generated message operations by their index.
    @Override
    protected final Object a(int methodToInvoke, Object arg) {
        // methodToInvoke runs from 1 to 7; values outside that range throw
        // UnsupportedOperationException.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {
                        "",
                        "",
                        w.class,
                        "",
                        w.class,
                };
                return a(
                        a_6,
                        "",
                        objects);
            case 3:
                return new x();
            case 4:
                return new x.a();
            case 5:
                return a_6;
            case 6:
                cq<x> parser = e;
                if (parser == null) {
                    synchronized (x.class) {
                        parser = e;
                        if (parser == null) {
                            parser = new ar.a<>(a_6);
                            e = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    // Makes the c list mutable before it is changed.
    final void a() {
        bh<w> tmp = c;
        // When c() is true the list is kept, so only a list that fails the check is replaced.
        if (!tmp.c()) {
            c = ar.a(tmp);
        }
    }

    // Makes the d list mutable before it is changed.
    final void b() {
        bh<w> tmp = d;
        // d is handled apart from c, so preparing one list for an append never replaces the other.
        if (!tmp.c()) {
            d = ar.a(tmp);
        }
    }

    private static volatile cq<x> e;

    /**
     * Builder for {@link x}.
     */
    public static final class a extends ar.b<x, x.a> implements ci {
        a() {
            super(x.a_6);
        }


        // Appends all values to the repeated c list.
        public final x.a a(
                Iterable<? extends com.google.android.libraries.navigation.internal.ack.w> values) {
            if (!b_4.B()) {
                r();
            }
            ((x) b_4).a();
            // c is read only after a(), so the append targets the list now stored in the field,
            // even if a() replaced it.
            com.google.android.libraries.navigation.internal.ahb.a.a(values, ((x) b_4).c);
            return this;
        }

        // Appends all values to the repeated d list.
        public final x.a b(
                Iterable<? extends com.google.android.libraries.navigation.internal.ack.w> values) {
            if (!b_4.B()) {
                r();
            }
            ((x) b_4).b();
            com.google.android.libraries.navigation.internal.ahb.a.a(values, ((x) b_4).d);
            return this;
        }

    }


}
