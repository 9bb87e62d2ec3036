package prank.call.easterbunny.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownsampler {

    public static Bitmap loadScaledBitmap(Context context, Uri uri) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size without allocating pixels; the stream is consumed,
        // so the second decode opens a new one. Each stream is closed once decoded.
        options.inJustDecodeBounds = true;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, options);
        }

        int maxWidth = options.outWidth;
        int maxHeight = options.outHeight;

        // Double the sample size step by step while both halved sides stay at least 1000 px
        int maxRatio = 1;
        // Example: 4000x3000 gives ratio 2, decoded at 2000x1500.
        while(maxWidth / 2 >= 1000 && maxHeight / 2 >= 1000) {
            maxWidth = maxWidth / 2;
            maxHeight = maxHeight / 2;
            maxRatio = maxRatio * 2;
        }

        // Fresh options clear inJustDecodeBounds so pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = maxRatio;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }

}
