/*
 * Exposes one constant: the package-scoped permission name string C2D_MESSAGE.
 */
package com.brarolia.cardpress;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brarolia.cardpress.permission.C2D_MESSAGE";
    }
}
