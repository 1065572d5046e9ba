package com.android.fxjn;

/**
 * Resource handles the app reads by role.
 */
public final class AppResources {

    public static final class Styleable {
        /** Indices: 0 unlit image, 1 lit image, 2 ring color, 3 lit ring color. */
        public static final int[] dian_candle_view = R.styleable.dian_candle_view;
    }
}
