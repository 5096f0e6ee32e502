package com.EllaLin.util;

import android.content.Context;

/**
 * Stand-in for the ad service, which is not rebuilt here: loading and showing do nothing, so no ad
 * is ever shown.
 */
public class AdHandler {

    public static void load_adMemoryAd(Context context) {
    }

    public static void show_showMemoryAd() {
    }
}
