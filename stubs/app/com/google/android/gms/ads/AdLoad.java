// Part of the ads SDK stand-in (stubs/, see README): an ad load. No ad network is reachable, so
// every load fails, reported to the listener once the caller has returned and set it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoad {

    /**
     * 3 is the SDK's AdRequest.ERROR_CODE_NO_FILL; this stub never reports any other code.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    AdListener listener;

    void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
