// Stand-in for the image cropper library (stubs/, see README): activity(Uri) builds the crop
// request that CropImageActivity answers for request 203 with RESULT_OK and the cropped image's
// uri, or 204 on an error; getActivityResult(Intent) reads that answer.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String SOURCE = "source", GUIDELINES = "guidelines", ASPECT_X = "aspectX",
            ASPECT_Y = "aspectY", FIXED = "fixAspectRatio", RESULT = "result";

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static ActivityResult getActivityResult(Intent data) {
        // An error answer carries no data in this stub, so this gives null, while the library
        // returns a result whose getError holds the cause.
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(RESULT));
    }

    /** The crop request. */
    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(GUIDELINES, guidelines == CropImageView.Guidelines.ON);
            return this;
        }

        /** Two fingers resize nothing in this stand-in, so multi-touch is always off. */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            // Only the ratio is stored here, and it applies only with setFixAspectRatio(true); the
            // library's setAspectRatio also fixes the ratio.
            intent.putExtra(ASPECT_X, aspectX).putExtra(ASPECT_Y, aspectY);
            return this;
        }

        /** Whether the frame keeps the aspect ratio; otherwise the whole image is the frame. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(FIXED, fixAspectRatio);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The crop answer. */
    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
