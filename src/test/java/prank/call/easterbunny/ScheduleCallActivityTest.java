/*
 * Drives ScheduleCallActivity as a user would, through its views, its dialogs and the results of
 * the activities it starts. It then checks what the screen leaves behind: the alarm it arms, the
 * ringer intent that alarm holds, the caller picture, and the app closing. pickTime and
 * scheduleCall are static so FakeRingerActivityTest can build a real scheduled call from them. The
 * screen fixes its request codes: 100 and 200 for the camera and gallery permissions, 1001 for a
 * capture, 1002 for a gallery pick, and 200 again for the background picker.
 */
package prank.call.easterbunny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCallActivityTest {

    /**
     * Granted to the application in tests, so permission checks made after the permission result
     * pass.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private ScheduleCallActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(ScheduleCallActivity.class);
        shadow = shadowOf(activity);
    }

    /** Picks the time on the clock's time picker, as the user does. */
    static void pickTime(ScheduleCallActivity activity, int hour, int minute) {
        activity.findViewById(R.id.imgvw_clock).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14 and 5 are a 24-hour time, 2:05 PM.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Schedules a call from the schedule screen, as the user does, and returns the alarm. */
    static ScheduledAlarm scheduleCall(ScheduleCallActivity activity, String name, String number) {
        ((EditText) activity.findViewById(R.id.nameInput)).setText(name);
        ((EditText) activity.findViewById(R.id.numberInput)).setText(number);
        pickTime(activity, 14, 5);
        activity.findViewById(R.id.imgvw_schedulecall).performClick();
        // The alarm the click armed, or null if none was armed, as scheduleWithoutTimeShowsAToast
        // checks.
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    private void clickInPhotoDialog(int id) {
        activity.findViewById(R.id.imgvwCaller).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Every choice in the photo dialog also closes it.
        assertFalse(dialog.isShowing());
    }

    private Intent nextStarted(String action, int requestCode) {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void clockPicksTheTimeShownAsHoursMinutesAmPm() {
        pickTime(activity, 14, 5);
        // The 24-hour pick 14:05 is shown in 12-hour form, with two-digit fields and AM or PM.
        assertEquals("02:05 PM", ((TextView) activity.findViewById(R.id.txt_time)).getText().toString());
    }

    @Test
    public void scheduleWithoutTimeShowsAToast() {
        activity.findViewById(R.id.imgvw_schedulecall).performClick();
        assertEquals("Please Select Time Schedule", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // Without a time, the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scheduleArmsTheRingerAlarmAndClosesTheApp() {
        ScheduledAlarm alarm = scheduleCall(activity, "Grandma", "5551234");
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The picked minute, with seconds set to zero.
        assertEquals("14:05:00", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(alarm.triggerAtTime)));
        // 14:05 today, or tomorrow once it has passed: never in the past, never a day ahead.
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        // The lower bound allows one minute of slack below now.
        assertTrue(wait > -60_000 && wait < 24 * 3600_000);

        // The alarm starts the ringer directly as an activity, not through a receiver.
        assertTrue(shadowOf(alarm.operation).isActivity());
        Intent ringer = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FakeRingerActivity.class.getName(), ringer.getComponent().getClassName());
        assertEquals("Grandma", ringer.getStringExtra("name"));
        assertEquals("5551234", ringer.getStringExtra("number"));
        // With nothing else chosen, the ringer gets a 70-second call, a 20-second ring and
        // background 0.
        assertEquals(70, ringer.getIntExtra("duration", 0));
        assertEquals(20, ringer.getIntExtra("hangUpAfter", 0));
        assertEquals(0, ringer.getIntExtra("position", -1));
        assertTrue(activity.isFinishing());

        // Back on the home screen, the app closes too.
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        assertTrue(home.isFinishing());
        // StartActivity clears the flag when it acts on it, so it acts on it only once.
        assertFalse(AppConstants.closeApp);
    }

    @Test
    public void aTimeEarlierThanNowRingsAtItsNextOccurrence() {
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -1);
        // One minute before now has already passed today, so the alarm must fall on that minute
        // tomorrow. At 10:30, for example, the pick is 10:29 and the alarm is 10:29 the next day.
        // At 00:00 the pick is 23:59, and one added day still gives the next occurrence.
        pickTime(activity, earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
        activity.findViewById(R.id.imgvw_schedulecall).performClick();
        ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        earlier.add(Calendar.DATE, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        assertEquals(format.format(earlier.getTime()), format.format(new Date(alarm.triggerAtTime)));
    }

    @Test
    public void cameraCapturesAfterPermissionAndCropsTheCapture() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        clickInPhotoDialog(R.id.btn_camera);
        // The camera choice asks for permissions first, with request code 100, before starting any
        // capture.
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
        // 0 is PERMISSION_GRANTED, given here for all three permissions.
        activity.onRequestPermissionsResult(100, CAMERA_PERMISSIONS, new int[]{0, 0, 0});

        Intent capture = nextStarted(MediaStore.ACTION_IMAGE_CAPTURE, 1001);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture is told to write into a new entry in the shared images store, and that same
        // URI is later handed to the cropper.
        assertTrue(photo.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // The camera returns no data intent; the screen uses the URI it chose itself.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getParcelableExtra("source"));
    }

    @Test
    public void cameraMissingShowsAToast() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
        clickInPhotoDialog(R.id.btn_camera);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry! Your device doesn't support Camera"));
        // On a device without a camera, nothing is started even though the permissions are
        // granted.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void galleryPhotoIsCroppedTo9By16AndPreviewed() throws Exception {
        clickInPhotoDialog(R.id.btn_gallery);
        String[] requested = shadow.getLastRequestedPermission().requestedPermissions;
        // Whatever the gallery path asks for is granted, so the test does not depend on which
        // permissions the screen needs.
        shadowOf(activity.getApplication()).grantPermissions(requested);
        // A new int array is all zeros, meaning every permission is granted.
        activity.onRequestPermissionsResult(200, requested, new int[requested.length]);

        Intent pick = nextStarted(Intent.ACTION_PICK, 1002);
        // An 1800-by-1600 picture is wider than 9:16, so the crop has to cut its sides.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ImageDownsamplerTest.png(1800, 1600)));
        Intent crop = nextStarted(null, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's content root; the test clicks its second child to confirm the crop.
        ViewGroup cropScreen = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        cropScreen.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result is fed back to the screen as the result of the crop request.
        shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgvwCaller)).getDrawable()).getBitmap();
        // At the full height of 1600, a 9:16 crop is 900 wide.
        assertEquals("900x1600", preview.getWidth() + "x" + preview.getHeight());
        // The screen keeps the URI of the cropped image, a JPEG file.
        assertTrue(activity.contactImageUri.getPath().endsWith(".jpg"));
    }

    @Test
    public void backgroundChoiceShowsThatBackgroundAndDropsThePhoto() throws Exception {
        // A photo already chosen, which picking a background must drop.
        activity.contactImageUri = ImageDownsamplerTest.png(10, 10);
        clickInPhotoDialog(R.id.btn_background);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(SelectBackgroundActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(200, picker.requestCode);
        // Position 2 picks the third background.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("POSITION", 2));

        ImageView caller = activity.findViewById(R.id.imgvwCaller);
        assertEquals(AppConstants.backgroundImages[2], shadowOf(caller.getDrawable()).getCreatedFromResId());
        // Only one picture source is kept: choosing a background clears the photo URI.
        assertNull(activity.contactImageUri);
    }

    @Test
    public void deniedPermissionShowsASnackbarThatOpensTheAppSettings() {
        clickInPhotoDialog(R.id.btn_camera);
        // -1 is PERMISSION_DENIED, given here for all three permissions.
        activity.onRequestPermissionsResult(100, CAMERA_PERMISSIONS, new int[]{-1, -1, -1});
        // Idled so the snackbar is shown before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.runtime_permission_msg), message.getText().toString());

        activity.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The app's own details page in the system settings.
        assertEquals("package:prank.call.easterbunny", settings.getDataString());
    }

    @Test
    public void bannerCollapsesWhenNoAdLoads() {
        // Idled so that no ad loading under Robolectric reaches the banner, which then collapses
        // to GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_adView).getVisibility());
    }
}
