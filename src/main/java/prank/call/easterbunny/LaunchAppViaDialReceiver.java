/*
 * Launches the schedule screen when the user dials a chosen number, and ends that outgoing call.
 * It reads the trigger number from private preferences and falls back to "111" when none is
 * stored.
 */
package prank.call.easterbunny;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class LaunchAppViaDialReceiver extends BroadcastReceiver {

    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences(
                "AppPreferences", Context.MODE_PRIVATE);

        // The stored value must match the dialed string exactly. With the default "111", dialing
        // "111" opens the app, but "+111" or "1 11" lets the call go through.
        String triggerNumber = prefs.getString("numberToDial", "111");
        // The number being dialed, taken from the outgoing-call broadcast extra.
        String dialedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        if(dialedNumber.equals(triggerNumber)) {
            // cancel the outgoing call and open the app instead
            setResultData(null);
            // A receiver has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
            // activity from here.
            context.startActivity(new Intent(context, ScheduleCallActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
