/*
 * Home screen that routes taps on six image buttons in onClick and fills an ad grid when the
 * AdsLoadListener callback onAdsLoaded delivers a list. The start button opens
 * ScheduleCallActivity. The others open a more-apps link, a hot-apps screen, the store listing, a
 * share chooser, or the exit flow. Back and the exit button both hand control to ExitAdsHandler
 * rather than finishing directly. The shared static flag AppConstants.closeApp lets other screens
 * ask this activity to close the next time it resumes.
 */
package prank.call.easterbunny;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import prank.call.easterbunny.MitUtils.AdsGridServiceUtils.AdsGridItem;
import prank.call.easterbunny.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import prank.call.easterbunny.MitUtils.AdsGridServiceUtils.AdsGridLoader;
import prank.call.easterbunny.MitUtils.AdsGridServiceUtils.AdsGridLoader.AdsLoadListener;
import prank.call.easterbunny.MitUtils.AdsGridServiceUtils.ExitAdsHandler;
import prank.call.easterbunny.MitUtils.AdsGridServiceUtils.HotAppsLauncher;
import prank.call.easterbunny.MitUtils.AdsNavigator;

public class StartActivity extends AppCompatActivity
        implements View.OnClickListener, AdsLoadListener {

    ImageView startButton, moreAppsButton, exitButton, hotAppsButton, rateButton, shareButton;

    Activity activity;

    GridView adsGridView;
    AdsGridLoader adsClickHandler;
    ExitAdsHandler exitAdsHandler;
    HotAppsLauncher hotAppsLauncher;

    @Override
    public void onAdsLoaded(final ArrayList<AdsGridItem> ads) {

        // A null list leaves the grid as it was, with no adapter or click handling.
        if (ads != null) {

            adsGridView.setVisibility(View.VISIBLE);
            adsGridView.setAdapter(new AdsGridAdapter(activity, R.layout.ads_griditem, ads));

            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // ads is final and captured, so a tap indexes the same list the adapter shows;
                    // the click is recorded before the link is opened.
                    String adUrl = ads.get(position).getLink();

                    adsClickHandler.registerClick(adUrl);
                    AdsNavigator.openLink(activity, adUrl);
                }
            });


        }


    }


    /**
     * super is not called, so back never closes the activity by itself; closing is left to
     * ExitAdsHandler.
     */
    @Override
    public void onBackPressed() {

        if (exitAdsHandler != null) {
            exitAdsHandler.handleExit();
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_Start:
                startActivity(new Intent(getApplicationContext(), ScheduleCallActivity.class));
                break;
            case R.id.img_Mor_Apps:
                // The more-apps link opens in whichever app handles a view intent for that URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.moreAppsUrl)));
                break;
            case R.id.img_Hot_Apps:
                // Hot apps and rating need a connection; without one only a toast is shown.
                if (ConnectivityChecker.isConnected()) {
                    if (hotAppsLauncher != null)
                        hotAppsLauncher.open();
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_Rate:

                if (ConnectivityChecker.isConnected()) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        // Falls back to the web store page when no installed app handles the
                        // market scheme.
                        activity.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getPackageName())));
                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.img_share:

                Intent sharing = new Intent(Intent.ACTION_SEND);
                sharing.setType("text/*");
                sharing.putExtra(
                        Intent.EXTRA_TEXT,
                        "Created via - https://play.google.com/store/apps/details?id="
                                + getPackageName());

                try {
                    // The chooser lets the user pick any app that accepts text; a failure to start
                    // it is only logged.
                    startActivity(Intent.createChooser(sharing, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.img_exit:
                if (exitAdsHandler != null) {
                    exitAdsHandler.handleExit();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Set before the handlers below are built, since each receives it.
        activity = this;

        startButton = findViewById(R.id.img_Start);
        moreAppsButton = findViewById(R.id.img_Mor_Apps);
        exitButton = findViewById(R.id.img_exit);
        hotAppsButton = findViewById(R.id.img_Hot_Apps);
        rateButton = findViewById(R.id.img_Rate);
        shareButton = findViewById(R.id.img_share);

        adsGridView = findViewById(R.id.ads_gridview);
        adsClickHandler = new AdsGridLoader(activity);
        exitAdsHandler = new ExitAdsHandler(activity);
        hotAppsLauncher = new HotAppsLauncher(activity);

        // All six buttons share this activity as listener; onClick tells them apart by view id.
        startButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        hotAppsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before finishing so a later instance of this screen is not closed at
        // once.
        if (AppConstants.closeApp) {
            AppConstants.closeApp = false;
            finish();
        }
    }

}
