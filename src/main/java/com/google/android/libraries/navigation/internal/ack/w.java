/*
 * Holds an adm.d value, an adm.e value and a double, with an empty builder seeded from the shared
 * default instance a. By index, the dispatch method a(int, Object) returns a byte, null, message
 * info built from a and a three-entry objects array, a new message or builder, a itself, or a
 * parser created once and cached in the volatile e.
 */
package com.google.android.libraries.navigation.internal.ack;

import com.google.android.libraries.navigation.internal.ahb.ar;
import com.google.android.libraries.navigation.internal.ahb.ci;
import com.google.android.libraries.navigation.internal.ahb.cq;

/**
 * Generated lite message with a d value, an e value and a double.
 */
public final class w extends ar<w, w.a> implements ci {
    private w() {
    }

    public static final w a;

    static {
        w defaultInstance = new w();
        a = defaultInstance;
        // a is assigned before it is handed to ar.a, so dispatch case 5 and the builder see the
        // same instance.
        ar.a(w.class, defaultInstance);
    }

    public com.google.android.libraries.navigation.internal.adm.d b;

    public com.google.android.libraries.navigation.internal.adm.e c;

    public double d;

    // Dispatches the generated message operations by their index.
    @Override
    protected final Object a(int methodToInvoke, Object arg) {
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
                        a,
                        "",
                        objects);
            case 3:
                return new w();
            case 4:
                return new w.a();
            case 5:
                return a;
            case 6:
                // Reading e a second time under the w.class lock keeps two threads from each
                // creating a parser, and the volatile write publishes the one that is stored.
                cq<w> parser = e;
                if (parser == null) {
                    synchronized (w.class) {
                        parser = e;
                        if (parser == null) {
                            parser = new ar.a<>(a);
                            e = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private static volatile cq<w> e;

    /**
     * Builder for {@link w}.
     */
    public static final class a extends ar.b<w, w.a> implements ci {
        a() {
            super(w.a);
        }

    }


}
