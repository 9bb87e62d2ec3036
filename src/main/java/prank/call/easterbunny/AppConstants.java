/*
 * Holds values several screens share: a store search link, a close flag that one screen sets and
 * another clears, and the background images that the schedule and ringer screens pick by position.
 */
package prank.call.easterbunny;

public class AppConstants {

    /**
     * A store search for apps matching the words prank call.
     */
    public static final String moreAppsUrl = "https://play.google.com/store/search?q=prank%20call&c=apps";

    /**
     * Set when a call is scheduled; StartActivity reads and clears it in onResume and closes.
     */
    public static boolean closeApp = false;

    /**
     * The caller backgrounds offered by SelectBackgroundActivity, indexed by its "POSITION" result.
     */
    public static final int[] backgroundImages = {
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4
    };
}
