package com.quanetia.android.chmm;

/**
 * Enclosing class.
 */

public final class Manifest {

    public static final class permission {
        /**
         * c2d permission to be added
         * com.quanetia.android.chmm.permission.C2D_MESSAGE
         */
        public static final String C2D_MESSAGE = "com.quanetia.android.chmm.permission.C2D_MESSAGE";
    }
}
