/*
 * Builds the hot-apps address by appending "hot" to the ad service URL resource and passes it to
 * AdsNavigator, which asks the system to view it.
 */
package prank.call.easterbunny.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import prank.call.easterbunny.MitUtils.AdsNavigator;
import prank.call.easterbunny.R;

/**
 * Opens the ad service's hot-apps page.
 */
public class HotAppsLauncher {

    private final Activity activity;

    public HotAppsLauncher(Activity activity) {
        this.activity = activity;
    }

    public void open() {
        AdsNavigator.openLink(activity, activity.getString(R.string.ads_service_url) + "hot");
    }
}
