/*
 * Checks how the app handles outgoing calls by sending the same ordered broadcast the system sends
 * when a number is dialled, then reading the number it ends up with. A trigger number has its call
 * cancelled, which leaves null, and opens ScheduleCallActivity. The trigger is "111" until the
 * "numberToDial" preference in "AppPreferences" names another number, and then only that one.
 */
package prank.call.easterbunny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppViaDialReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Dials the number as the system does: an ordered broadcast whose result is the number to call. */
    private String dial(String number) {
        final String[] numberCalled = new String[1];
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This final receiver runs after every other receiver, so the result data it sees
                // is what the app's receiver left: the number, or null when the call was
                // cancelled.
                numberCalled[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // Ordered broadcasts are delivered through the main looper, so it has to be idled before
        // the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return numberCalled[0];
    }

    @Test
    public void triggerNumberCancelsTheCallAndOpensTheScheduleScreen() {
        assertNull(dial("111"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleCallActivity.class.getName(), opened.getComponent().getClassName());

        app.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit().putString("numberToDial", "999").commit();
        assertNull(dial("999"));
        assertEquals(ScheduleCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherNumbersGoThrough() {
        assertEquals("5551234", dial("5551234"));
        app.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit().putString("numberToDial", "999").commit();
        // With "999" stored, "111" is no longer special and goes through unchanged.
        assertEquals("111", dial("111"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
