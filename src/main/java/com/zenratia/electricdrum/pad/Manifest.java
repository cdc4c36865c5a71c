/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.zenratia.electricdrum.pad;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenratia.electricdrum.pad.permission.C2D_MESSAGE";
    }
}
