/*
 * Holds the app's custom permission names as string constants, for code that checks or requests
 * them.
 */
package com.braranex.tvexplorer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.braranex.tvexplorer.permission.C2D_MESSAGE";

        public static final String RECEIVE_ADM_MESSAGE = "com.braranex.tvexplorer.permission.RECEIVE_ADM_MESSAGE";
    }
}
