package com.dradanor.mipublicidad;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the maker's ad library, which is not rebuilt here: it loads and shows no
 * ad, so the screens that call it carry on as they are.
 */
public class MiPublicidad {

    public static void Init(Context context) {
    }

    /** Would show an interstitial ad; shows none. */
    public static void verInterstitialAd() {
    }

    /** Would fill the container with a banner ad; leaves it empty. */
    public static void baner(FrameLayout contenedor, Activity activity) {
    }
}
