/*
 * Adapts ad items for a list or grid through ArrayAdapter, which puts each item's toString, the
 * app's name, into the layout's text view.
 */
package prank.call.easterbunny.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each promoted app's name in a cell of the given layout, whose root is a text view.
 */
public class AdsGridAdapter extends ArrayAdapter<AdsGridItem> {

    public AdsGridAdapter(Activity activity, int layout, ArrayList<AdsGridItem> ads) {
        super(activity, layout, ads);
    }
}
