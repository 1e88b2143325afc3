/*
 * Holds two adm.z values, an adm.c value and a repeated list of aa, with a nested builder that
 * appends aa items to that list. The dispatch method a(int, Object) answers numbered requests with
 * a byte, null, message info, new instances, the default instance a_6 or a parser created once.
 * a_6 is built in the static block and seeds both the builder and the parser. The builder always
 * calls the message's a() before it appends.
 */
package com.google.android.libraries.navigation.internal.ack;

import com.google.android.libraries.navigation.internal.ahb.ar;
import com.google.android.libraries.navigation.internal.ahb.bh;
import com.google.android.libraries.navigation.internal.ahb.ci;
import com.google.android.libraries.navigation.internal.ahb.cq;
import com.google.android.libraries.navigation.internal.ahb.cu;

/**
 * Generated lite message with two z values, a c value and a repeated list of aa.
 */
public final class v extends ar<v, v.a> implements ci {
    public com.google.android.libraries.navigation.internal.adm.z b;

    public com.google.android.libraries.navigation.internal.adm.z c;

    public bh<aa> e =
            (bh<aa>) (bh) cu.b;

    public com.google.android.libraries.navigation.internal.adm.c d;

    // Dispatches the generated message operations by their index.
    @Override
    protected final Object a(int methodToInvoke, Object arg) {
        // Subtracting one sends methodToInvoke 1 to case 0 and 7 to case 6; any other value
        // reaches default and throws. No case reads arg.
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
                        "",
                        aa.class,
                };
                return a(
                        a_6,
                        "",
                        objects);
            case 3:
                return new v();
            case 4:
                return new v.a();
            case 5:
                return a_6;
            case 6:
                // Double-checked locking: the volatile f is read into a local, and only when it is
                // null is it read again under the class lock. One parser is created, and later
                // calls skip the lock.
                cq<v> parser = f;
                if (parser == null) {
                    synchronized (v.class) {
                        parser = f;
                        if (parser == null) {
                            parser = new ar.a<>(a_6);
                            f = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    // Makes the e list mutable before it is changed.
    final void a() {
        bh<aa> tmp = e;
        if (!tmp.c()) {
            e = ar.a(tmp);
        }
    }

    private v() {
    }

    public static final v a_6;

    static {
        v defaultInstance = new v();
        a_6 = defaultInstance;
        ar.a(v.class, defaultInstance);
    }

    private static volatile cq<v> f;

    /**
     * Builder for {@link v}.
     */
    public static final class a extends ar.b<v, v.a> implements ci {
        a() {
            super(v.a_6);
        }


        // Appends all values to the repeated e list.
        public final v.a a(
                Iterable<? extends com.google.android.libraries.navigation.internal.ack.aa> values) {
            if (!b_4.B()) {
                r();
            }
            ((v) b_4).a();
            // The list is read from the field only after a() runs, so the append goes into
            // whatever list a() left there.
            com.google.android.libraries.navigation.internal.ahb.a.a(values, ((v) b_4).e);
            return this;
        }

    }


}
