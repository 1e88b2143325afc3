package com.google.android.libraries.navigation.internal.acm;

/**
 * Maps a packed road surface value to a surface type.
 */
public final class a {

    /**
     * Maps the surface input to output surface type. surfaceType can be any value.
     */
    public static com.google.android.libraries.navigation.internal.adm.z.a a(
            final int surfaceType) {
        if (a(surfaceType, 1)) {
            return com.google.android.libraries.navigation.internal.adm.z.a.SURFACE_PAVED;
        }
        if (a(surfaceType, 2)) {
            return com.google.android.libraries.navigation.internal.adm.z.a.SURFACE_UNPAVED;
        }
        return com.google.android.libraries.navigation.internal.adm.z.a.SURFACE_UNKNOWN;
    }

    // Shifts the input right four bits at a time until it no longer exceeds the nibble.
    private static boolean a(final int input, final int nibble) {
        int shifted = input;
        while (shifted > nibble) {
            shifted >>= 4;
        }
        return shifted == nibble;
    }
}
