/*
 * Checks the sizes ImageDownsampler decodes to, using PNG files written to the app's cache and
 * read back through file URIs; other tests also use png to supply photos.
 */
package prank.call.easterbunny;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import prank.call.easterbunny.image.ImageDownsampler;

@RunWith(RobolectricTestRunner.class)
public class ImageDownsamplerTest {

    /** A PNG file of that size in the app's cache, as a photo the app is handed. */
    static Uri png(int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        // A one-bit image keeps the file small; only its width and height matter here.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY), "png", file);
        return Uri.fromFile(file);
    }

    private static void assertDecodedSize(int width, int height, Uri uri) throws IOException {
        Bitmap bitmap = ImageDownsampler.loadScaledBitmap(RuntimeEnvironment.getApplication(), uri);
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void halvesWhileBothHalvedSidesStayAtLeast1000() throws IOException {
        // 4000 by 3000 halves to 2000 by 1500; halving again would give 750, below 1000, so
        // decoding stops there.
        assertDecodedSize(2000, 1500, png(4000, 3000));
        // Halving 1999 would give 999, so this image is decoded at full size.
        assertDecodedSize(1999, 4000, png(1999, 4000));
    }
}
