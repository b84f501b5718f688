package com.talvelia.bomgim;

@SuppressWarnings("all") /* suppress a bunch of warnings */
public final class Manifest
{

    public static final class permission
    {
        /**
         * Permission name prefixed with the app package, so it is unique to this app.
         */
        public static final String C2D_MESSAGE = "com.talvelia.bomgim.permission.C2D_MESSAGE";
    }
}
