/*
 * Holds a single int b, with a builder seeded from the default instance a. By index from 1 to 7,
 * the dispatch method returns the byte 1, null, message info built from a and a one-entry objects
 * array, a new z, a new builder, a itself, or a parser created once and cached in the volatile c.
 * Any other index throws.
 */
package com.google.android.libraries.navigation.internal.ack;

import com.google.android.libraries.navigation.internal.ahb.ar;
import com.google.android.libraries.navigation.internal.ahb.ci;
import com.google.android.libraries.navigation.internal.ahb.cq;

/**
 * Generated lite message with a single int field.
 */
public final class z extends ar<z, z.a> implements ci {
    public int b;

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
                };
                return a(
                        a,
                        "",
                        objects);
            case 3:
                return new z();
            case 4:
                return new z.a();
            case 5:
                return a;
            case 6:
                cq<z> parser = c;
                if (parser == null) {
                    synchronized (z.class) {
                        parser = c;
                        if (parser == null) {
                            parser = new ar.a<>(a);
                            c = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private z() {
    }

    /**
     * a is assigned in the static block before ar.a receives it, and the parser and builder both
     * start from it.
     */
    public static final z a;

    static {
        z defaultInstance = new z();
        a = defaultInstance;
        ar.a(z.class, defaultInstance);
    }

    private static volatile cq<z> c;

    /**
     * Builder for {@link z}.
     */
    public static final class a extends ar.b<z, z.a> implements ci {
        a() {
            super(z.a);
        }

    }


}
