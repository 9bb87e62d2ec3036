// Stand-in for the image cropper library (stubs/, see README), under the names the app calls:
// d.a(Uri) builds the crop request that CropImageActivity answers for request 203 with
// RESULT_OK and the cropped image's uri, or 204 on an error; d.a(Intent) reads that answer.
package com.ImageCropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class d {

    public static final int CROP_REQUEST_CODE = 203;
    public static final int CROP_ERROR_RESULT_CODE = 204;

    static final String SOURCE = "source", GUIDELINES = "guidelines", MOVABLE = "movable",
            ASPECT_X = "aspectX", ASPECT_Y = "aspectY", FIXED = "fixAspectRatio", RESULT = "result";

    public static a a(Uri source) {
        return new a(source);
    }

    public static b a(Intent data) {
        return data == null ? null : new b((Uri) data.getParcelableExtra(RESULT));
    }

    /** The crop request. */
    public static final class a {
        private final Intent intent = new Intent();

        a(Uri source) {
            intent.putExtra(SOURCE, source);
        }

        /** Whether the crop frame shows its guidelines. */
        public a a(CropImageView.c guidelines) {
            intent.putExtra(GUIDELINES, guidelines == CropImageView.c.ON);
            return this;
        }

        /** Whether the crop frame can be dragged over the image. */
        public a a(boolean movable) {
            intent.putExtra(MOVABLE, movable);
            return this;
        }

        public a a(int aspectX, int aspectY) {
            intent.putExtra(ASPECT_X, aspectX).putExtra(ASPECT_Y, aspectY);
            return this;
        }

        /** Whether the frame keeps the aspect ratio; otherwise the whole image is the frame. */
        public a b(boolean fixAspectRatio) {
            intent.putExtra(FIXED, fixAspectRatio);
            return this;
        }

        public void a(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), CROP_REQUEST_CODE);
        }
    }

    /** The crop answer. */
    public static final class b {
        private final Uri uri;

        b(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image. */
        public Uri a() {
            return uri;
        }
    }
}
