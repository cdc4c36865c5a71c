/*
 * Plays one audio file whose path arrives in the launching intent, with a single button that
 * switches between starting and pausing playback. Each start goes through startPlayback, which
 * throws away the current MediaPlayer and builds a new one for the path. While playing, a Handler
 * runs mUpdateTimeTask every 100 ms to refresh the two time labels and the seek bar. Dragging the
 * seek bar stops that loop, seeks on release and restarts it. Back press stops and releases the
 * player and cancels the loop.
 */
package com.zenratia.electricdrum.pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class Audio_play extends Activity implements SeekBar.OnSeekBarChangeListener{
    String path;
    private MediaPlayer play;
    private SeekBar seekbar;
    public TextView startTimeField, endTimeField;

    private Handler mHandler = new Handler();
    private Utilities utils;
    private ImageButton playButton;
    public static int oneTimeOnly = 0;
    /**
     * True means the next button press starts playback, false means it pauses.
     */
    boolean isplay = true;
    Button button;
    Button stop;
    Context mContext;


    public void stopPlayback() throws Exception {
        play.stop();
        play.release();
    }

    public void startPlayback() throws InterruptedException {
        try {
            // The player is created in onCreate, so this check only guards against a null field;
            // each call releases it and replaces it with a fresh MediaPlayer for the current path.
            if (play != null) {
                File file = new File(path);
                play.release();
                play = new MediaPlayer();
                // Setting the source and calling prepare synchronously can throw IOException,
                // which the catch below turns into a toast.
                play.setDataSource(file.getAbsolutePath());
                play.prepare();
                play.start();
            }

           // Registered after each rebuild because the listener belongs to the player instance
           // just created.
           play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer mp) {
                   Toast.makeText(getApplicationContext(),"Finished",Toast.LENGTH_LONG).show();
               }
           });
        } catch (IOException ex) {
            // On failure the new player is left unstarted, so the click handler's isPlaying check
            // keeps the button in its play state.
            Toast.makeText(getApplicationContext(), "Cannot play this file", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audio_play);

        mContext = this;

        Intent intent = getIntent();
        // Read once here; every later startPlayback call opens this same path.
        path = intent.getStringExtra("path");


        // Created empty so startPlayback's null check passes; it is released before anything is
        // loaded into it.
        play = new MediaPlayer();
        startTimeField = findViewById(R.id.textView1);
        endTimeField = findViewById(R.id.textView2);
        seekbar = findViewById(R.id.seekBar1);
        playButton = findViewById(R.id.imageButton1);

        utils = new Utilities();

        seekbar.setOnSeekBarChangeListener(this);
        playButton.setBackgroundResource(R.drawable.ic_play);

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isplay) {
                    try {
                        // Resuming after a pause also comes through here and rebuilds the player,
                        // so playback starts again from the beginning.
                        startPlayback();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A file that could not be played leaves the button in its play state.
                    if (!play.isPlaying()) {
                        return;
                    }
                    playButton.setBackgroundResource(R.drawable.ic_stop);
                    updateProgressBar();
                    isplay=false;
                }else{
                    playButton.setBackgroundResource(R.drawable.ic_play);
                    play.pause();
                    isplay=true;
                }
            }
        });
    }

    public void updateProgressBar() {
        // The first refresh runs 100 ms later; after that the task keeps re-posting itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Reads the duration and position in milliseconds, formats both through utils for the labels,
     * and uses utils.getProgressPercentage's result directly as the seek bar progress.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = play.getDuration();
            long currentDuration = play.getCurrentPosition();

            endTimeField.setText(utils.milliSecondsToTimer(totalDuration));
            startTimeField.setText(utils.milliSecondsToTimer(currentDuration));

            int progress = utils.getProgressPercentage(currentDuration, totalDuration);

            seekbar.setProgress(progress);

            // Re-posts itself, so the loop only stops when removeCallbacks is called.
            mHandler.postDelayed(this, 100);
        }
    };


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops refreshes during the drag so the task does not move the thumb away from the
        // finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = play.getDuration();
        // Converts the released seek bar position back to milliseconds of the current track before
        // seeking.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        play.seekTo(currentPosition);

        // Restarts the refresh loop that onStartTrackingTouch and the line above removed.
        updateProgressBar();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        play.stop();
        play.release();
        // Cancels pending refreshes, which would otherwise call into the released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }
}
