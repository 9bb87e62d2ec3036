// Stand-in for the ads SDK's banner view (stubs/, see README): it shows nothing, and every load
// fails as there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final AdLoad load = new AdLoad();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        load.start();
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }
}
