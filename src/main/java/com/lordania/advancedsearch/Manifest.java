/*
 * Holds one permission name string, C2D_MESSAGE, scoped under this app's package.
 */
package com.lordania.advancedsearch;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.lordania.advancedsearch.permission.C2D_MESSAGE";
    }
}
