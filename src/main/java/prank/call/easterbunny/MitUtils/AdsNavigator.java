/*
 * Opens a link through an ACTION_VIEW intent and leaves the choice of app to the system.
 */
package prank.call.easterbunny.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AdsNavigator {

    public static void openLink(Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
