/*
 * Drives FakeRingerActivity under Robolectric, starting it either from the intent a real scheduled
 * alarm holds or from a hand-built one. Time is advanced by idling the main looper for a given
 * number of seconds, which fires the ringer's posted hangUp and timer ticks. Each ending is
 * checked by the activity finishing and its ringtone reaching the released state.
 */
package prank.call.easterbunny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FakeRingerActivityTest {

    private FakeRingerActivity ringer;
    private MediaPlayer ringtone;

    /**
     * Robolectric's media player needs media info registered for a data source before it can
     * prepare and play it, so without this the ringer's MediaPlayer.create would not give a
     * playing ringtone.
     */
    @Before
    public void setUp() {
        // The device's default ringtone, longer than any call here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    private void start(Intent intent) {
        ringer = Robolectric.buildActivity(FakeRingerActivity.class, intent).setup().get();
        // Kept here because release nulls the activity's field, and the tests need the player
        // object afterwards to check that it reached END.
        ringtone = ringer.ringtone;
    }

    /** Starts what the alarm of a call scheduled on the schedule screen holds. */
    private void startScheduledCall() {
        ScheduleCallActivity schedule = Robolectric.setupActivity(ScheduleCallActivity.class);
        // Goes through the schedule screen and its alarm, so these calls carry the extras it
        // actually sets, such as duration 70 and hangUpAfter 20.
        start(shadowOf(ScheduleCallActivityTest.scheduleCall(schedule, "Grandma", "5551234").operation).getSavedIntent());
    }

    private String text(int id) {
        return ((TextView) ringer.findViewById(id)).getText().toString();
    }

    private static void wait(int seconds) {
        // idleFor advances the looper's clock and runs everything due in that span, including
        // messages posted with postAtTime and postDelayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertEnded() {
        assertTrue(ringer.isFinishing());
        // END is the state of a released media player, so this proves release ran.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
    }

    @Test
    public void scheduledCallRingsWithTheCallerShown() {
        startScheduledCall();
        assertEquals("Grandma", text(R.id.txt_name));
        assertEquals("5551234", text(R.id.txt_number));
        ImageView picture = ringer.findViewById(R.id.img_caller);
        // No photo was chosen on the schedule screen, so the position extra 0 picks the first
        // background.
        assertEquals(AppConstants.backgroundImages[0], shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertTrue(ringtone.isPlaying());
        assertTrue(ringtone.isLooping());
    }

    @Test
    public void chosenPhotoIsShown() throws Exception {
        // Only the photo extra is set, and a 90-by-160 picture is small enough to come back at its
        // own width.
        start(new Intent().putExtra("contactImage", ImageDownsamplerTest.png(90, 160)));
        ImageView picture = ringer.findViewById(R.id.img_caller);
        assertEquals(90, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void answeredCallCountsItsTimeAndEndsAfterItsDuration() {
        startScheduledCall();
        ringer.findViewById(R.id.btn_answer).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        assertEquals(View.VISIBLE, ringer.findViewById(R.id.btn_end_call).getVisibility());
        // The first tick runs on the click itself, before any time has passed.
        assertEquals("00:00", text(R.id.txt_status));
        wait(65);
        // After 65 seconds the 65th tick has shown one minute five seconds, and the 70-second call
        // is still running.
        assertEquals("01:05", text(R.id.txt_status));
        assertFalse(ringer.isFinishing());
        wait(5);
        // At 70 seconds the tick shows "01:10" and, having reached duration, ends the call.
        assertEnded();

        // A second ringer, from a fresh schedule screen, checks that ending an answered call by
        // hand also finishes it.
        startScheduledCall();
        ringer.findViewById(R.id.btn_answer).performClick();
        ringer.findViewById(R.id.btn_end_call).performClick();
        assertEnded();
    }

    @Test
    public void declineEndsTheCall() {
        startScheduledCall();
        ringer.findViewById(R.id.btn_decline).performClick();
        assertEnded();
    }

    @Test
    public void unansweredCallEndsAfterHangUpAfter() {
        startScheduledCall();
        // The call was scheduled with hangUpAfter 20: one second short of that it still rings, and
        // the 20th second hangs it up.
        wait(19);
        assertFalse(ringer.isFinishing());
        wait(1);
        assertEnded();
    }
}
