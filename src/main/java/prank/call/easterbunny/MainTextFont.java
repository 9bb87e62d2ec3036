/*
 * Text view that switches to the bundled Lato-Regular font when it is inflated from XML with
 * attributes. A view built only from a Context keeps the default typeface, because applyFont does
 * nothing when attrs is null.
 */
package prank.call.easterbunny;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MainTextFont extends AppCompatTextView {

    public MainTextFont(Context context) {
        super(context);
        applyFont(null);
    }

    public MainTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public MainTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }

    private void applyFont(final AttributeSet attrs) {
        if (attrs != null) {
            // The styled attributes are obtained but none are read. The array is recycled right
            // after, whatever the attributes hold.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            // The font is loaded from assets again for every view instance.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Lato-Regular.ttf"));
            a.recycle();
        }
    }
}
