/*
 * Holds the names of the app's custom C2D_MESSAGE and MAPS_RECEIVE permissions as string
 * constants.
 */
package com.torritra;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.torritra.permission.C2D_MESSAGE";
        public final static String MAPS_RECEIVE = "com.torritra.permission.MAPS_RECEIVE";
    }
}
