/*
 * Holds one permission name string as a constant for shared use.
 */
package com.weldaTo.trackingSystem;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.weldaTo.trackingSystem.permission.C2D_MESSAGE";
    }
}
