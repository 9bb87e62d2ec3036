/*
 * Shows a fake incoming call built from the caller details in its starting intent. onCreate fills
 * in the name, number and picture, starts the looping ringtone and posts hangUp. Answering calls
 * release, which drops every pending handler message including hangUp, and then starts callTimer,
 * which reposts itself each second until duration is reached. Declining, ending, the timer running
 * out and onDestroy all go through release, which frees the ringtone once and nulls it, so a later
 * call to release does nothing.
 */
package prank.call.easterbunny;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import prank.call.easterbunny.image.ImageDownsampler;

/**
 * The fake incoming call that the alarm armed by ScheduleCallActivity starts. It rings until it is
 * answered, declined or left for hangUpAfter seconds; an answered call shows its elapsed time and
 * ends after duration seconds or when the user ends it.
 */
public class FakeRingerActivity extends AppCompatActivity implements View.OnClickListener {

    TextView nameText, numberText, statusText;
    ImageView callerImage, answerButton, declineButton, endCallButton;
    View ringingLayout;
    MediaPlayer ringtone;
    /**
     * One main-thread handler carries both hangUp and callTimer, so clearing its queue stops
     * whichever of them is pending.
     */
    Handler handler = new Handler();
    /**
     * duration and hangUpAfter are seconds taken from the intent; elapsedSeconds counts up from
     * zero once the call is answered and is the value callTimer shows.
     */
    int duration, hangUpAfter, elapsedSeconds;
    /**
     * SystemClock.uptimeMillis at the moment of answering, the base from which every timer tick is
     * scheduled.
     */
    long answeredAt;

    final Runnable hangUp = new Runnable() {
        @Override
        public void run() {
            endCall();
        }
    };

    /**
     * Shows the elapsed time each second, e.g. "01:05", and ends the call after duration seconds.
     * Each tick is timed from the answer, so that late ticks do not add up.
     */
    final Runnable callTimer = new Runnable() {
        @Override
        public void run() {
            statusText.setText(String.format(Locale.US, "%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
            // With duration 0, the first tick shows "00:00" and ends the call at once; with 70,
            // the tick at 70 seconds shows "01:10" and ends it.
            if (elapsedSeconds >= duration) {
                endCall();
            } else {
                elapsedSeconds++;
                handler.postAtTime(this, answeredAt + elapsedSeconds * 1000L);
            }
        }
    };

    private void bindViews() {
        nameText = findViewById(R.id.txt_name);
        numberText = findViewById(R.id.txt_number);
        statusText = findViewById(R.id.txt_status);
        callerImage = findViewById(R.id.img_caller);
        ringingLayout = findViewById(R.id.layout_ringing);
        answerButton = findViewById(R.id.btn_answer);
        declineButton = findViewById(R.id.btn_decline);
        endCallButton = findViewById(R.id.btn_end_call);
        answerButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        endCallButton.setOnClickListener(this);
    }

    /**
     * Stops the ringing and the timers.
     */
    private void release() {
        // Passing null removes every callback and message the handler holds, so hangUp and
        // callTimer are both dropped.
        handler.removeCallbacksAndMessages(null);
        if (ringtone != null) {
            ringtone.release();
            // Nulling the field means a later release, such as the one in onDestroy after endCall,
            // skips the player that is already released.
            ringtone = null;
        }
    }

    private void endCall() {
        release();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer:
                // release must come before callTimer.run. It clears the handler queue, which
                // silences the ring and cancels hangUp; run after the timer starts, it would also
                // remove the first tick the timer posts.
                release();
                ringingLayout.setVisibility(View.GONE);
                endCallButton.setVisibility(View.VISIBLE);
                // Recorded before the first tick so that tick can post the next one at answeredAt
                // plus one second.
                answeredAt = SystemClock.uptimeMillis();
                // Run directly rather than posted, so "00:00" appears the moment the call is
                // answered.
                callTimer.run();
                break;
            case R.id.btn_decline:
            case R.id.btn_end_call:
                endCall();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An alarm starts this screen, so it shows over the lock screen and turns the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fake_ringer);
        bindViews();

        Intent intent = getIntent();
        nameText.setText(intent.getStringExtra("name"));
        numberText.setText(intent.getStringExtra("number"));
        // A missing extra gives 0: a zero duration ends an answered call at its first tick, and a
        // zero hangUpAfter ends the call right after it opens.
        duration = intent.getIntExtra("duration", 0);
        hangUpAfter = intent.getIntExtra("hangUpAfter", 0);

        // The chosen photo, else the background picked by its position.
        Uri contactImage = intent.getParcelableExtra("contactImage");
        if (contactImage != null) {
            try {
                // On an IOException no bitmap is set here, and the call goes on without the chosen
                // photo.
                callerImage.setImageBitmap(ImageDownsampler.loadScaledBitmap(this, contactImage));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // position must be 0 to 3, an index into backgroundImages; without the extra it is 0,
            // the first background.
            callerImage.setImageResource(AppConstants.backgroundImages[intent.getIntExtra("position", 0)]);
        }

        // create returns null when the device has no ringtone it can play; the call is then silent.
        ringtone = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
        if (ringtone != null) {
            ringtone.setLooping(true);
            ringtone.start();
        }
        // For example, 20 makes the call ring for 20 seconds unless it is answered or declined
        // first; answering cancels this through release.
        handler.postDelayed(hangUp, hangUpAfter * 1000L);
    }

    @Override
    protected void onDestroy() {
        // Covers the activity going away by any other route, so neither the ringtone nor a pending
        // timer outlives it.
        release();
        super.onDestroy();
    }
}
