/*
 * Base activity that asks for runtime permissions and reports the outcome to subclasses through
 * onPermissionGranted and onPermissionDenied, keyed by request code. requestMissingPermissions
 * narrows the list to permissions not yet granted. When none remain it calls onPermissionGranted
 * at once; otherwise it asks the system, whose answer arrives in onRequestPermissionsResult. That
 * callback counts the request as granted only when every result is granted. Otherwise it shows a
 * Snackbar leading to the app's settings page, then calls onPermissionDenied.
 */
package prank.call.easterbunny;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionActivity extends AppCompatActivity {

    public void requestMissingPermissions(String[] permissions, int requestCode) {
        String[] missing = getMissingPermissions(permissions);

        if (missing.length != 0) {

            // Grant checks return 0 for granted and -1 for denied, so the sum goes negative as
            // soon as any permission is missing; since missing holds only ungranted entries, a
            // non-empty list leads to the system request.
            int denied = 0;
            boolean showRationale = false;
            for (String permission : missing) {
                denied += ContextCompat.checkSelfPermission(PermissionActivity.this, permission);
                showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permission);
            }

            if (denied != 0)
                ActivityCompat.requestPermissions(PermissionActivity.this, missing, requestCode);
            else
                onPermissionGranted(requestCode);

        } else {

            onPermissionGranted(requestCode);
        }

    }

    /**
     * Keeps the input order and any duplicates; an empty input gives an empty array, which
     * requestMissingPermissions treats as already granted.
     */
    public String[] getMissingPermissions(String[] permissions) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }


    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);

    public void requestCameraAndStoragePermissions() {

        requestMissingPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
    }

    public void requestStorageAndCalendarPermissions() {
        // READ_CALENDAR appears twice; getMissingPermissions keeps both copies, so it can be
        // requested twice in one call.
        requestMissingPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR, Manifest.permission.PROCESS_OUTGOING_CALLS}, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are 0 for granted and -1 for denied, so the sum is 0 only when all were granted;
        // e.g. [0, -1, 0] sums to -1 and takes the denied branch.
        int sum = 0;
        for (int i = 0; i < grantResults.length; i++) {
            sum += grantResults[i];
        }

        // The length check matters because an empty result array, which the system delivers when
        // the request is cancelled, also sums to 0.
        if (grantResults.length > 0
                && sum == PackageManager.PERMISSION_GRANTED) {


            onPermissionGranted(requestCode);

        } else {
            try {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.runtime_permission_msg),
                        Snackbar.LENGTH_LONG)
                        .setAction("SETTING",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Opens this app's details page in system settings, where
                                        // the user can grant permissions by hand; the flags start
                                        // it in a new task kept out of history and recents.
                                        Intent i = new Intent();
                                        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        i.addCategory(Intent.CATEGORY_DEFAULT);
                                        i.setData(Uri.parse("package:"
                                                + getPackageName()));
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        startActivity(i);


                                    }
                                }).setActionTextColor(Color.RED);


                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.CYAN);
                snackbar.show();

                // Runs after the Snackbar is shown; if building the Snackbar throws, the catch
                // below skips this callback too.
                onPermissionDenied(requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
