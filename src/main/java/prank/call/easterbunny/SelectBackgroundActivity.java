/*
 * Shows the images from AppConstants.backgroundImages in a grid and returns the tapped one to the
 * caller as an activity result. A tap puts the cell's position under the "POSITION" extra with
 * RESULT_OK and finishes, so the caller indexes the same array to get the image. onCreate must run
 * initViews before setupGridListener and loadAds, which use the views it finds, and must build
 * adRequest before loadAds uses it. When the isAdVisible resource is true, a banner appears once
 * it loads and an interstitial is shown as soon as it loads.
 */
package prank.call.easterbunny;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SelectBackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    GridView gridView;
    /**
     * Read once in onCreate; screenHeight sets each grid cell's height in the adapter.
     */
    int screenWidth, screenHeight;

    AdView bannerAdView;
    InterstitialAd interstitialAd;

    AdRequest adRequest;

    private void initViews() {
        bannerAdView = findViewById(R.id.banner_adView);
        gridView = findViewById(R.id.gvBackground);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
    }

    private void setupGridListener() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("POSITION", position);
                    // Position is the index into the adapter's array, not the drawable id.
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();


                }
            }
        });
    }

    private void loadAds() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAdView.loadAd(adRequest); // Load Ad Request
            // The banner's visibility follows the load outcome: shown on success, removed from the
            // layout on failure.
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    bannerAdView.setVisibility(View.GONE);
                }
            });

            interstitialAd = new InterstitialAd(this);               // init intersitial Ad
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));   // set intersitial Ad ID
            interstitialAd.loadAd(adRequest);                  // Load Ad Request
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the interstitial over this screen right after it loads; a failed load
                    // is ignored.
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
        }
    }

    /**
     * Leaving by system back or the on-screen back button sets no result, so the caller receives
     * RESULT_CANCELED and no position.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_background);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        initViews();


        setupGridListener();

        adRequest = new AdRequest.Builder().build();

        loadAds();

        gridView.setAdapter(new BackgroundAdapter(getApplicationContext(), AppConstants.backgroundImages));


    }

    /**
     * Inner class so getView can read the activity's screenHeight and application context.
     */
    public class BackgroundAdapter extends BaseAdapter {

        Context context;
        private LayoutInflater inflater = null;
        int[] backgroundIds;

        public BackgroundAdapter(Context context, int[] backgroundIds) {

            this.backgroundIds = backgroundIds;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return backgroundIds.length;
        }

        /**
         * Returns the position itself rather than the drawable id; the click handler works from
         * the position directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ImageView image;
            // Recycled views are reused as they are and only get a new image, so size, scale and
            // padding are set once, when a cell is first created.
            if (view == null) {
                image = new ImageView(getApplicationContext());
                // Each cell is half the screen height; e.g. a 1920 px tall screen gives 960 px
                // cells, so about two rows fit.
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenHeight / 2));
                // FIT_XY stretches the image to fill the cell, ignoring its aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);

                image.setPadding(2, 2, 2, 2);
            } else {
                image = (ImageView) view;
            }

            image.setImageResource(backgroundIds[position]);


            return image;
        }
    }
}
