/*
 * Keeps the activity it is built with and finishes it on handleExit; nothing else happens on this
 * path, neither a network call nor a dialog.
 */
package prank.call.easterbunny.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

/**
 * Closes the app by finishing the home screen. The ad service's exit ad is not shown here.
 */
public class ExitAdsHandler {

    private final Activity activity;

    public ExitAdsHandler(Activity activity) {
        this.activity = activity;
    }

    public void handleExit() {
        activity.finish();
    }
}
