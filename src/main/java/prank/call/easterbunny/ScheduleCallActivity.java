/*
 * Lets the user set up a fake incoming call by entering a caller name and number, picking a caller
 * picture and choosing a time of day. It then hands these to FakeRingerActivity through a one-shot
 * AlarmManager alarm. The picture comes from a camera shot or a gallery pick (each cropped to
 * 9:16), or from a bundled background chosen in SelectBackgroundActivity. The camera and gallery
 * paths run in order: photo dialog button, permission request in the inherited PermissionActivity,
 * onPermissionGranted, picker activity, onActivityResult, crop screen, then loadContactImage.
 * Banner and interstitial ads load only when the isAdVisible resource flag is true.
 */
package prank.call.easterbunny;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import prank.call.easterbunny.image.ImageDownsampler;

public class ScheduleCallActivity extends PermissionActivity implements View.OnClickListener {


    EditText nameInput, numberInput;
    ImageView callerImage, clockButton, scheduleButton;
    TextView timeText;
    /**
     * Filled from the inputs only when the schedule button is tapped.
     */
    String name, number;
    /**
     * cameraImageUri is set before the camera starts, because the camera writes to that location
     * and its result carries no image data. contactImageUri is what gets sent to the ringer, and
     * it is null when a bundled background was chosen.
     */
    Uri cameraImageUri, contactImageUri;
    Dialog photoDialog;
    /**
     * Index into AppConstants.backgroundImages, sent to the ringer as "position". It stays 0
     * unless a background is picked.
     */
    int backgroundPosition;
    /**
     * Nothing in this activity assigns it, so the "voice" extra is always null.
     */
    String voice = null;
    /**
     * Stays null until the clock button is tapped, which creates it.
     */
    Calendar scheduleCalendar = null;

    //Ad
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    AdView bannerAd;

    /**
     * Shows the cropped image as a downsampled bitmap and records its uri, so the schedule step
     * sends it as "contactImage".
     */
    private void loadContactImage(Uri uri) throws IOException {
        Bitmap bitmap = ImageDownsampler.loadScaledBitmap(getApplicationContext(),uri);
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,80,byteArray);
        callerImage.setImageBitmap(bitmap);
        contactImageUri = uri;
        photoDialog.dismiss();

    }

    /**
     * The crop screen sends its result back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, separate from the camera and gallery codes.
     */
    private void cropImage(Uri imageUri){
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(9,16)
                .setFixAspectRatio(true)
                .start(this);
    }

    private void setupAds(){
        // With the flag off, neither ad loads and interstitialAd stays null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner is revealed only once an ad has actually loaded, and hidden again
                    // on failure.
                    bannerAd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    bannerAd.setVisibility(View.GONE);
                }
            });

            //Interstitial Ad
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The interstitial is shown as soon as it finishes loading, at whatever point
                    // that happens while this screen is open. A failed load is ignored.
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }


    /**
     * This activity is the click listener for the caller image, clock and schedule buttons.
     * onClick tells them apart by view id.
     */
    private void bindViews() {
        nameInput = findViewById(R.id.nameInput);
        numberInput = findViewById(R.id.numberInput);
        callerImage = findViewById(R.id.imgvwCaller);
        bannerAd = findViewById(R.id.banner_adView);
        clockButton = findViewById(R.id.imgvw_clock);
        clockButton.setOnClickListener(this);
        timeText = findViewById(R.id.txt_time);
        scheduleButton = findViewById(R.id.imgvw_schedulecall);
        scheduleButton.setOnClickListener(this);
        callerImage.setOnClickListener(this);
    }

    private void showPhotoChooser() {
        buildPhotoDialog();
    }

    /**
     * A new dialog is built on every tap of the caller image. Any failure while building it is
     * only printed, so no dialog appears.
     */
    private void buildPhotoDialog() {
        try{
            photoDialog = new Dialog(this);
            photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            photoDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            photoDialog.setContentView(R.layout.dialoge_choose_photo);

            ImageView camButton = photoDialog
                    .findViewById(R.id.btn_camera);
            ImageView galleryButton = photoDialog
                    .findViewById(R.id.btn_gallery);

            ImageView backgroundButton = photoDialog.findViewById(R.id.btn_background);

            TextView cancelButton = photoDialog
                    .findViewById(R.id.btn_cancel);

            camButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera and storage permissions go out under request code 100. When granted,
                    // onPermissionGranted opens the camera.
                    requestCameraAndStoragePermissions();
                    photoDialog.dismiss();
                }
            });

            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inherited request's result comes back through onPermissionGranted.
                    requestStorageAndCalendarPermissions();

                    photoDialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                }
            });

            backgroundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), SelectBackgroundActivity.class);
                    // Request code 200 here is an activity result, handled in onActivityResult. It
                    // is separate from the permission callback that also uses 200.
                    startActivityForResult(intent, 200);

                    photoDialog.dismiss();

                }
            });

            photoDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean hasCamera(){
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Inserts an empty row into external MediaStore images. Its uri is where the camera writes the
     * full-size photo.
     */
    private Uri createImageUri(){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE,"Image");
        values.put(MediaStore.Images.Media.DESCRIPTION,"Camera Image");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
    }

    private void openCamera(){
        try{
            if(hasCamera()) {
                cameraImageUri = createImageUri();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera save to cameraImageUri instead of returning a
                // thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraImageUri);
                startActivityForResult(intent, 1001);
            }else {

                Toast.makeText(this,"Sorry! Your device doesn't support Camera,\n Choose image from Gallery.", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void openGallery(){
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            // Picked images come back under request code 1002 with their uri in the result data.
            startActivityForResult(galleryIntent, 1002);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Maps permission request codes to pickers: 100 opens the camera and 200 opens the
        // gallery. Any other code is ignored.
        switch (requestCode) {
            case 100:
                openCamera();
                break;
            case 200:
                openGallery();
                break;
            default:
                break;

        }
    }

    /**
     * A denial does nothing. The photo dialog has already been dismissed, so the user has to tap
     * the caller image again.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void requestCameraAndStoragePermissions() {
        requestMissingPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
    }

    /**
     * The branches are independent checks on the request code. A cancelled picker or crop
     * (RESULT_CANCELED) matches none of the action branches and leaves the current picture
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Camera
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            try{
                // The camera result has no data intent content, so the saved cameraImageUri is
                // cropped instead.
                cropImage(cameraImageUri);
            }catch (Exception e){
                e.printStackTrace();
            }


        }

        //Gallery
        if (resultCode == RESULT_OK && requestCode == 1002){
            try{
                cropImage(data.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        // result of the crop screen
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            // The crop result is unpacked before the result code is checked. It is used only on
            // success.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK){
                try{
                    loadContactImage(result.getUri());
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }


        if (requestCode == 200 && resultCode == RESULT_OK){
            // The background screen returns the chosen index under "POSITION", with 0 if it is
            // absent.
            backgroundPosition = data.getIntExtra("POSITION", 0);
            callerImage.setImageResource(AppConstants.backgroundImages[backgroundPosition]);


            // Clearing the photo uri means a later schedule sends only the background position,
            // not an earlier camera or gallery image.
            contactImageUri = null;
            photoDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgvwCaller:
                showPhotoChooser();
                break;
            case R.id.imgvw_clock:
                // A fresh calendar on every tap keeps today's date with the picked hour and
                // minute. A time earlier than the current minute means its next occurrence,
                // tomorrow.
                scheduleCalendar = Calendar.getInstance();
                // The picker opens at the current time in 12-hour mode (the false argument).
                int mHour = scheduleCalendar.get(Calendar.HOUR_OF_DAY);
                int mMinute = scheduleCalendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        scheduleCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        scheduleCalendar.set(Calendar.MINUTE, minute);
                        scheduleCalendar.set(Calendar.SECOND, 0);
                        // Example: at 14:30:45, picking 14:30 gives 14:30:00 plus the current
                        // milliseconds. That is not before 14:30:00.000, so it stays today and the
                        // alarm is already due. Picking 14:29 is before, so it moves to tomorrow.
                        Calendar currentMinute = Calendar.getInstance();
                        currentMinute.set(Calendar.SECOND, 0);
                        currentMinute.set(Calendar.MILLISECOND, 0);
                        if (scheduleCalendar.before(currentMinute)) {
                            scheduleCalendar.add(Calendar.DATE, 1);
                        }

                        // Locale.US keeps the AM/PM marker in English whatever the device
                        // language.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);

                        timeText.setText(simpleDateFormat.format(scheduleCalendar.getTime()));

                    }
                }, mHour, mMinute, false);
                // The dialog cannot be dismissed by tapping outside it or pressing back, so the
                // user must confirm a time or tap its cancel button.
                timePickerDialog.setCancelable(false);
                timePickerDialog.show();


                break;

            case R.id.imgvw_schedulecall:
                name = nameInput.getText().toString();
                number = numberInput.getText().toString();

                Intent intent = new Intent(ScheduleCallActivity.this, FakeRingerActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("number", number);
                intent.putExtra("contactImage", contactImageUri);
                // Fixed values passed with every schedule.
                intent.putExtra("duration", 70);
                intent.putExtra("hangUpAfter", 20);
                intent.putExtra("voice", voice);
                intent.putExtra("position", backgroundPosition);
                // Only onTimeSet writes timeText, so empty text means no time was confirmed and
                // scheduleCalendar may still be null.
                if (timeText.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Please Select Time Schedule", Toast.LENGTH_LONG).show();
                } else {
                    // Using the current time as the request code gives each schedule its own
                    // PendingIntent, so a new alarm does not replace an earlier one. FLAG_ONE_SHOT
                    // lets the intent fire only once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // RTC_WAKEUP uses wall-clock time and wakes the device. From API 19 on, set()
                    // may deliver the alarm later than the exact time.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, scheduleCalendar.getTimeInMillis(), pendingIntent);

                    // The shared flag is set before this screen finishes.
                    AppConstants.closeApp = true;

                    finish();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_call);
        // Views must be bound before the fonts and sizes below are applied to them.
        bindViews();
        Typeface font = Typeface.createFromAsset(getAssets(), "Aerolite.otf");
        nameInput.setTypeface(font);
        numberInput.setTypeface(font);
        timeText.setTypeface(font);

        nameInput.setTextSize(24);
        numberInput.setTextSize(24);

        //Selection position On EditText
        nameInput.setSelection(nameInput.getText().length());
        numberInput.setSelection(numberInput.getText().length());

        //Ads
        adRequest = new AdRequest.Builder().build();
        setupAds();




    }
}
