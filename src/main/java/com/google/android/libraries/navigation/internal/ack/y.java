/*
 * Holds an adm.ao value b and two repeated float lists, d and c, both starting as ap.b. The
 * builder adds Float values to d through a(Iterable) and to c through b(Iterable). Each append
 * method first calls the message method of the same letter, which swaps the list for ar.a's result
 * when its c() check fails, and then appends. The names cross: message field d pairs with a(), and
 * c pairs with b(). Dispatch returns a byte, null, message info, new instances, the default a_6 or
 * a cached parser.
 */
package com.google.android.libraries.navigation.internal.ack;

import com.google.android.libraries.navigation.internal.adm.ao;
import com.google.android.libraries.navigation.internal.ahb.ap;
import com.google.android.libraries.navigation.internal.ahb.ar;
import com.google.android.libraries.navigation.internal.ahb.ba;
import com.google.android.libraries.navigation.internal.ahb.ci;
import com.google.android.libraries.navigation.internal.ahb.cq;

/**
 * Generated lite message with an ao value and two repeated float lists.
 */
public final class y extends ar<y, y.a> implements ci {
    public ba d = ap.b;

    public ba c =
            ap.b;

    public ao b;

    // Dispatches the generated message operations by their index.
    @Override
    protected final Object a(int methodToInvoke, Object arg) {
        // Index 1 returns the byte 1 and index 2 returns null, with arg unused. Index 3 passes a_6
        // and a three-entry objects array to the inherited a(...).
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {
                        "",
                        "",
                        "",
                };
                return a(
                        a_6,
                        "",
                        objects);
            case 3:
                return new y();
            case 4:
                return new y.a();
            case 5:
                return a_6;
            case 6:
                // The parser is created on the first request only; the re-check under the y.class
                // lock keeps racing threads from creating two.
                cq<y> parser = e;
                if (parser == null) {
                    synchronized (y.class) {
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

    // Makes the d list mutable before it is changed.
    final void a() {
        ba tmp = d;
        if (!tmp.c()) {
            d = ar.a(tmp);
        }
    }

    // Makes the c list mutable before it is changed.
    final void b() {
        ba tmp = c;
        if (!tmp.c()) {
            c = ar.a(tmp);
        }
    }

    private y() {
    }

    public static final y a_6;

    static {
        y defaultInstance = new y();
        a_6 = defaultInstance;
        ar.a(y.class, defaultInstance);
    }

    private static volatile cq<y> e;

    /**
     * Builder for {@link y}.
     */
    public static final class a extends ar.b<y, y.a> implements ci {
        a() {
            super(y.a_6);
        }


        // Appends all values to the repeated d list.
        public final y.a a(
                Iterable<? extends Float> values) {
            // The builder checks B() on b_4 and calls r() before touching the message's list; both
            // append methods follow this same order.
            if (!b_4.B()) {
                r();
            }
            ((y) b_4).a();
            com.google.android.libraries.navigation.internal.ahb.a.a(values, ((y) b_4).d);
            return this;
        }

        // Appends all values to the repeated c list.
        public final y.a b(
                Iterable<? extends Float> values) {
            if (!b_4.B()) {
                r();
            }
            ((y) b_4).b();
            com.google.android.libraries.navigation.internal.ahb.a.a(values, ((y) b_4).c);
            return this;
        }

    }


}
