// Stand-in for the ads SDK's AdListener (stubs/, see README): the member names the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** An ad loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
