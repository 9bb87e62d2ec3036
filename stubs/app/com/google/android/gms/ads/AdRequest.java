// Stand-in for the ads SDK's AdRequest (stubs/, see README): a request carries nothing here.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
