// Stand-in for the ads SDK's AdRequest (stubs/, see README): a request carries nothing here.
package com.google.android.gms.ads;

public final class AdRequest {

    /** No ad network is reachable, so every load ends with this error. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Reports the failed load to the listener once the caller has returned and set it. */
    static void fail(final AdLoader loader) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loader.listener() != null) {
                    loader.listener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    interface AdLoader {
        AdListener listener();
    }

    public static final class Builder {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
