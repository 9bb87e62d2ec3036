// Stand-in for the ads SDK's interstitial (stubs/, see README): every load fails as there is no
// ad network here, so there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final AdLoad load = new AdLoad();

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped here, whereas the SDK keeps it as the ad unit to load from.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        load.start();
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    /** Shows the loaded ad; none ever loads. */
    public void show() {
    }
}
