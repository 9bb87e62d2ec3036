/*
 * Loads the native MakSekure library when the class initializes and exposes one native method that
 * returns a string.
 */
package prank.call.easterbunny.MitUtils;

import android.content.Context;

public class LoadMakSekure {
    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public native String TendoAdsService();
}
