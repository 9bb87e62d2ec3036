/*
 * Robolectric tests of the start screen's menu, where each button either starts an activity, whose
 * intent is read back from the shadow, or finishes the screen. Hot apps and rating depend on
 * ConnectivityChecker.isConnected, which setOnline replaces with a Mockito static mock before
 * building the activity; offline, those taps show a toast and start nothing. The promo grid tests
 * run a real AdService on the port of R.string.ads_service_url and use await to idle the main
 * looper until its answers are handled. tearDown stops that server and closes the static mock so
 * that neither carries over into the next test.
 */
package prank.call.easterbunny;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import adservice.AdService;
import prank.call.easterbunny.MitUtils.AdsGridServiceUtils.AdsGridItem;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity activity;
    private AdService adService;
    private MockedStatic<ConnectivityChecker> connectivity;

    /**
     * The null checks are needed because only the promo test starts adService and only setOnline
     * opens the static mock. An unclosed MockedStatic would make the next mockStatic of
     * ConnectivityChecker on this thread fail.
     */
    @After
    public void tearDown() {
        if (adService != null) adService.stop();
        if (connectivity != null) connectivity.close();
    }

    /**
     * Gives the next intent the activity started, or null when the click started none, which the
     * offline test relies on. Started intents are consumed in order, so each call sees only what
     * its own click started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The mock is opened before the activity is built and stays open until tearDown, because the
     * clicks made later in the test must still see the stubbed answer.
     */
    private void setOnline(boolean online) {
        connectivity = mockStatic(ConnectivityChecker.class);
        connectivity.when(ConnectivityChecker::isConnected).thenReturn(online);
        activity = Robolectric.setupActivity(StartActivity.class);
    }

    /** Idles the main thread until the condition holds, for the ad service's answers. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms and then runs whatever was posted to the main looper meanwhile.
        // After 100 rounds, about five seconds, it returns without failing and leaves the asserts
        // that follow to report a condition that never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        activity = Robolectric.setupActivity(StartActivity.class);
        for (int id : new int[]{R.id.img_Start, R.id.img_Mor_Apps, R.id.img_Hot_Apps, R.id.img_Rate, R.id.img_share, R.id.img_exit}) {
            // isShown is true only when every parent is visible as well, so each button must
            // really be on screen after setup.
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(ScheduleCallActivity.class.getName(), click(R.id.img_Start).getComponent().getClassName());

        Intent moreApps = click(R.id.img_Mor_Apps);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(AppConstants.moreAppsUrl, moreApps.getDataString());

        Intent chooser = click(R.id.img_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the suffix is checked, so any host before the store path passes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=prank.call.easterbunny"));
    }

    @Test
    public void hotAppsAndRateOnline() {
        setOnline(true);
        // The hot-apps link is R.string.ads_service_url with "hot" appended. The promo test takes
        // its server port from that same base.
        assertEquals(activity.getString(R.string.ads_service_url) + "hot", click(R.id.img_Hot_Apps).getDataString());
        // The shadow package manager checks nothing by default, so the market link counts as
        // started even though no activity resolves it.
        assertEquals("market://details?id=prank.call.easterbunny", click(R.id.img_Rate).getDataString());

        // Where nothing handles market links, the store's web page opens.
        String webPage = "http://play.google.com/store/apps/details?id=prank.call.easterbunny";
        // A made-up browser is registered for exactly this http intent, so only the web link
        // resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        // With checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The market link therefore fails, and the assertion expects
        // the app to open this registered web page instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(webPage, click(R.id.img_Rate).getDataString());
    }

    @Test
    public void hotAppsAndRateOfflineShowAToast() {
        setOnline(false);
        for (int id : new int[]{R.id.img_Hot_Apps, R.id.img_Rate}) {
            // The reset comes first in each round so that the toast read below comes from this
            // click and not from the previous one.
            ShadowToast.reset();
            assertNull(click(id));
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void exitAndBackCloseTheApp() {
        activity = Robolectric.setupActivity(StartActivity.class);
        activity.findViewById(R.id.img_exit).performClick();
        assertTrue(activity.isFinishing());

        // A fresh activity is used because the first one is already finishing.
        activity = Robolectric.setupActivity(StartActivity.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoGridShowsTheServiceAppsAndRegistersATap() throws Exception {
        // The URL in the resource must name its port: without one, getPort gives -1, which
        // InetSocketAddress rejects. The server is started before the activity so that the
        // activity's first request finds it listening.
        adService = new AdService(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ads_service_url)).getPort(), "stubs/adservice/apps.tsv");
        activity = Robolectric.setupActivity(StartActivity.class);
        final GridView grid = activity.findViewById(R.id.ads_gridview);
        // Waits for the adapter, which the grid lacks until the ads answer has been handled.
        await(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // At least two items are needed so that position 1, tapped below, exists. The count comes
        // from the lines of apps.tsv that split into exactly two tab-separated fields.
        assertTrue(grid.getAdapter().getCount() >= 2);

        // The link is read before the tap so that both the started intent and the server's click
        // count can be matched against it.
        final String link = ((AdsGridItem) grid.getAdapter().getItem(1)).getLink();
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        // The server counts clicks on its own threads, so the test polls until the link appears; a
        // count of 1 shows that one tap registers exactly once.
        await(() -> adService.clicks.containsKey(link));
        assertEquals(Integer.valueOf(1), adService.clicks.get(link));
    }

    @Test
    public void promoGridStaysHiddenWithoutTheService() throws Exception {
        activity = Robolectric.setupActivity(StartActivity.class);
        GridView grid = activity.findViewById(R.id.ads_gridview);
        // An always-false condition makes await run its full five seconds, which gives any request
        // time to fail. With no server on the port, the grid must then still be hidden and have no
        // adapter.
        await(() -> false);
        assertEquals(View.GONE, grid.getVisibility());
        assertNull(grid.getAdapter());
    }
}
