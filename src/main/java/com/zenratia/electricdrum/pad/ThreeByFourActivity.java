/*
 * Drives a twelve-pad drum screen: each pad button plays its own raw sound while it is held down,
 * with one MediaPlayer per pad so several pads can sound at once and, when the looping preference
 * is on, a held pad repeats. A Record button captures microphone audio to a timestamped 3gp file,
 * then opens a dialog where the take can be played back, kept or deleted. The music stream is
 * raised to full volume at startup, and the Home, back and Frame exits put the user's earlier
 * level back. Home and back are refused while flag marks a recording in progress, and may show a
 * loaded interstitial ad before leaving. Each resume stores this screen in a static field and uses
 * stored flags to either load banner and interstitial ads or hide the ad area.
 */
package com.zenratia.electricdrum.pad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the pads, the recorder, the playback player and the ad objects as fields so that the
 * listeners created in onCreate and the lifecycle callbacks can reach the same instances.
 */
public class ThreeByFourActivity extends Activity {

    Button btn1, btn2, btn3, btn4, btn5, btn6, btn7,
            btn8, btn9, btn10, btn11, btn12;
    ImageView Home, Record,Frame, play1;
    /**
     * One player per pad, numbered like the buttons; each is replaced on every press of its pad
     * and stopped on release.
     */
    MediaPlayer player1, player2, player3, player4, player5, player6, player7,
            player8,player9, player10, player11, player12;
    /**
     * Read once in onCreate, so a change to the stored preference shows up only when the screen is
     * created again.
     */
    Boolean looping;

    private MediaRecorder myRecorder;
    /**
     * Path of the latest take, set by StartRecord; playback and the dialog's cancel button both
     * act on this path.
     */
    private String outputFile = null;
    File folder;
    /**
     * Player for the recorded take inside the dialog, separate from the pad players; null whenever
     * no playback is active.
     */
    MediaPlayer play;
    AudioManager mAudioManager;
    /**
     * Music stream level captured before onCreate raises it to the maximum, put back on exit.
     */
    int originalVolume;
    /**
     * True from the start of a recording until it is stopped; Home and back check it before
     * leaving.
     */
    Boolean flag = false;
    /**
     * Static pointer to the resumed screen, passed to the consent process in AdMobConsent.
     */
    public static Activity activity;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest,interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    // FourByFourActivity reuses this screen with its own layout and Frame target.
    int layout_id = R.layout.activity_three_four;
    Class<?> frame_screen = FourByFourActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout_id);
        // Looping decides whether a held pad repeats its sound or plays it once.
        looping = PreferencesValue.getBoolean(PreferencesValue.ITEM_NAME_KEY, ThreeByFourActivity.this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The level is saved first because the next line overwrites it; flags 0 means the change
        // is made without showing the system volume panel.
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        flag = false;

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);
        btn10 = findViewById(R.id.btn10);
        btn11 = findViewById(R.id.btn11);
        btn12 = findViewById(R.id.btn12);
        Home =  findViewById(R.id.btn_home);
        Record = findViewById(R.id.btn_record);
        Frame =  findViewById(R.id.btn_frm);

        // The folder is created only when external storage is mounted; StartRecord builds its file
        // path under the same folder name.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.i("in else of sd card found", "else");
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "ElectricDrumpPad");
            if (!folder.exists()) {
                // mkdir creates only the last level of the path, which is enough because its
                // parent is the storage root.
                folder.mkdir();
            }
        } else {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        // The Record button toggles on its view tag: "Record" means idle and starts a take, and
        // any other tag is treated as recording and stops it.
        Record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Frame and Home are disabled on both branches; they come back on only through the
                // start failure path or through the dialog's save or cancel buttons.
                Frame.setEnabled(false);
                Frame.setImageResource(R.drawable.frame_disabled);
                Home.setEnabled(false);
                Home.setImageResource(R.drawable.home_disabled);
                if (Record.getTag().toString().equals("Record")) {
                    try {
                        // If starting fails, nothing is recording: the screen goes back to idle
                        // and the tag stays "Record".
                        StartRecord();
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = false;
                        Toast.makeText(getApplicationContext(), "Could not start recording", Toast.LENGTH_SHORT).show();
                        Frame.setEnabled(true);
                        Frame.setImageResource(R.drawable.frame);
                        Home.setEnabled(true);
                        Home.setImageResource(R.drawable.home);
                        return;
                    }

                    // The tag and icon change only after StartRecord returned without throwing, so
                    // the next tap reaches the stop branch.
                    Record.setTag("stop");
                    Record.setImageResource(R.drawable.stop);
                } else {
                    // Clearing flag before the dialog appears lets the back button leave again
                    // once the dialog is closed.
                    flag = false;
                    StopRecord();
                    final Dialog dialog = new Dialog(ThreeByFourActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Builds a title-less dialog with a transparent window background that offers
                    // play, save and cancel for the take just stopped.
                    dialog.setContentView(R.layout.dialog_with_cancle);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                    // Not cancelable, so the back key does not dismiss it; the dialog closes
                    // through save or cancel, both of which re-enable Frame and Home.
                    dialog.setCancelable(false);
                    // Kept in a field rather than a local so the completion listener in
                    // StartPlayback can reset this button's tag and icon.
                    play1 = dialog.findViewById(R.id.play);
                    ImageView save = dialog.findViewById(R.id.save);
                    ImageView cancle = dialog.findViewById(R.id.cancle);
                    play1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same tag toggle as Record: "play" starts playback of the take, any
                            // other tag stops it.
                            if (play1.getTag().toString().equals("play")) {
                                try {
                                    StartPlayback();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                play1.setTag("stop");

                                play1.setImageResource(R.drawable.stop1);
                            } else {
                                StopPlayback();
                                play1.setTag("play");
                                play1.setImageResource(R.drawable.play);
                            }
                        }
                    });
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Save keeps the file in the recording folder and only stops playback
                            // and closes the dialog.
                            StopPlayback();
                            dialog.dismiss();
                            Frame.setEnabled(true);
                            Frame.setImageResource(R.drawable.frame);
                            Home.setEnabled(true);
                            Home.setImageResource(R.drawable.home);
                        }
                    });
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel deletes the take on disk before closing, so only saved takes
                            // stay in the folder.
                            File fileToDelete = new File(outputFile);
                            if (fileToDelete != null)
                                fileToDelete.delete();
                            StopPlayback();
                            dialog.dismiss();
                            Frame.setEnabled(true);
                            Frame.setImageResource(R.drawable.frame);
                            Home.setEnabled(true);
                            Home.setImageResource(R.drawable.home);
                        }
                    });
                    // Record goes back to idle right away, so its next tap starts a fresh take
                    // with a new file name.
                    Record.setTag("Record");
                    Record.setImageResource(R.drawable.rec);
                }
            }


            private void StartRecord() throws Exception {
                // flag is set before prepare and start, so when either throws, the click handler's
                // catch block is what resets it to false.
                flag = true;
                Toast.makeText(getApplicationContext(), "Start Recording", Toast.LENGTH_SHORT).show();
                // Any earlier recorder is released before a new one is built, so only one holds
                // the microphone.
                if (myRecorder != null) {
                    myRecorder.release();
                }
                // A second-resolution timestamp names the file. For example, a start at 14:05:09
                // on 2 January 2024 gives 20240102_140509.3gp, so two takes within the same second
                // would share a name.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/ElectricDrumpPad/" + timeStamp + ".3gp";
                // The setters run in the order MediaRecorder requires: source, then output format,
                // then encoder and output file, all before prepare.
                myRecorder = new MediaRecorder();
                myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                myRecorder.setOutputFile(outputFile);

                // prepare and start can throw, for example when the folder does not exist; the
                // exception reaches the click handler's catch block.
                myRecorder.prepare();
                myRecorder.start();
            }

            // Ends the take and frees the recorder; the file at outputFile is then ready for
            // playback.
            private void StopRecord() {
                try {
                    myRecorder.stop();
                } catch (RuntimeException e) {
                    // stop() throws when little or no audio was captured; the recorder is still
                    // released below.
                    e.printStackTrace();
                }
                myRecorder.release();
                Toast.makeText(getApplicationContext(), "Stop Recording", Toast.LENGTH_SHORT).show();
            }

            // Plays the file at outputFile from the beginning, first stopping and releasing any
            // player left from an earlier play tap.
            private void StartPlayback() throws Exception {
                if (play != null) {
                    play.stop();
                    play.release();
                }
                play = new MediaPlayer();
                play.setDataSource(outputFile);
                // prepare is synchronous here, so start follows only once the file has been opened
                // and read.
                play.prepare();
                play.start();
                // When the take finishes on its own, the play button returns to "play", so the
                // next tap starts playback again instead of stopping a finished player.
                play.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        play1.setTag("play");
                        play1.setImageResource(R.drawable.play);
                    }
                });
            }

            // Setting the field to null makes a second call do nothing, which matters because save
            // and cancel call this whether or not playback ran.
            private void StopPlayback() {
                if (play != null) {
                    play.stop();
                    play.release();
                    play = null;
                }
            }
        });
        // Pad 1 sounds only while pressed: DOWN builds and starts a new player, and UP or CANCEL
        // stops and releases it, so a short tap cuts a long sample off.
        btn1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Releasing the previous player first means a quick second tap restarts
                        // the sound instead of layering a second copy of it.
                        if (player1 != null) {
                            player1.release();
                            player1 = null;
                        }
                        // MediaPlayer.create returns an already prepared player, which is why
                        // start can follow directly.
                        player1 = MediaPlayer.create(getApplicationContext(), R.raw.sylenth1);
                        player1.start();
                        // With looping on, a pad held for two seconds on a one-second sample plays
                        // it twice and then stops on release; with it off, the sample plays once.
                        if (looping) {
                            player1.setLooping(true);
                        }
                        break;
                    // CANCEL shares the UP path so a gesture taken away by the system also
                    // silences the pad.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player1.stop();
                        player1.release();
                        break;
                }
                // Returning false leaves the event unconsumed, so the Button's own touch handling
                // still runs and shows its pressed state.
                return false;
            }
        });
        // Pad 2 follows pad 1's press-to-play, release-to-stop pattern with its own player, so
        // both pads can sound together.
        btn2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player2 != null) {
                            player2.release();
                            player2 = null;

                        }
                        player2 = MediaPlayer.create(getApplicationContext(), R.raw.sylenth2);
                        player2.start();
                        if (looping) {
                            player2.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player2.stop();
                        player2.release();
                        break;
                }
                return false;
            }
        });
        // Pads 3 to 12 repeat the same pattern, each with its own player field and raw sample.
        btn3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player3 != null) {
                            player3.release();
                            player3 = null;
                        }
                        player3 = MediaPlayer.create(getApplicationContext(), R.raw.claps2);
                        player3.start();
                        if (looping) {
                            player3.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player3.stop();
                        player3.release();
                        break;
                }
                return false;
            }
        });
        // Same pattern as pad 1, using player4.
        btn4.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player4 != null) {
                            player4.release();
                            player4 = null;
                        }
                        player4 = MediaPlayer.create(getApplicationContext(), R.raw.b2);
                        player4.start();
                        if (looping) {
                            player4.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player4.stop();
                        player4.release();
                        break;
                }
                return false;
            }
        });
        btn5.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player5 != null) {
                            player5.release();
                            player5 = null;
                        }
                        player5 = MediaPlayer.create(getApplicationContext(), R.raw.d4);
                        player5.start();
                        if (looping) {
                            player5.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player5.stop();
                        player5.release();
                        break;
                }
                return false;
            }
        });
        // Same pattern as pad 1, using player6.
        btn6.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player6 != null) {
                            player6.release();
                            player6 = null;
                        }
                        player6 = MediaPlayer.create(getApplicationContext(), R.raw.d3);
                        player6.start();
                        if (looping) {
                            player6.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player6.stop();
                        player6.release();
                        break;
                }
                return false;
            }
        });
        btn7.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player7 != null) {
                            player7.release();
                            player7 = null;
                        }
                        player7 = MediaPlayer.create(getApplicationContext(), R.raw.d2);
                        player7.start();
                        if (looping) {
                            player7.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player7.stop();
                        player7.release();
                        break;
                }
                return false;
            }
        });
        // Same pattern as pad 1, using player8.
        btn8.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player8 != null) {
                            player8.release();
                            player8 = null;
                        }
                        player8 = MediaPlayer.create(getApplicationContext(), R.raw.b4);
                        player8.start();
                        if (looping) {
                            player8.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player8.stop();
                        player8.release();
                        break;
                }
                return false;
            }
        });
        btn9.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player9 != null) {
                            player9.release();
                            player9 = null;
                        }
                        player9 = MediaPlayer.create(getApplicationContext(), R.raw.c4);
                        player9.start();
                        if (looping) {
                            player9.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player9.stop();
                        player9.release();
                        break;
                }
                return false;
            }
        });
        // Same pattern as pad 1, using player10.
        btn10.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player10 != null) {
                            player10.release();
                            player10 = null;
                        }
                        player10 = MediaPlayer.create(getApplicationContext(), R.raw.claps3);
                        player10.start();
                        if (looping) {
                            player10.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player10.stop();
                        player10.release();
                        break;
                }
                return false;
            }
        });
        btn11.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player11 != null) {
                            player11.release();
                            player11 = null;
                        }
                        player11 = MediaPlayer.create(getApplicationContext(), R.raw.c2);
                        player11.start();
                        if (looping) {
                            player11.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player11.stop();
                        player11.release();
                        break;
                }
                return false;
            }
        });
        // Last pad, same pattern as pad 1, using player12.
        btn12.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player12 != null) {
                            player12.release();
                            player12 = null;
                        }
                        player12 = MediaPlayer.create(getApplicationContext(), R.raw.c5);
                        player12.start();
                        if (looping) {
                            player12.setLooping(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        player12.stop();
                        player12.release();
                        break;
                }
                return false;
            }
        });
        Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching layouts starts the next screen and finishes this one, so the two
                // screens never stack. This path does not go through BackScreen, so it puts the
                // user's volume back itself.
                Intent callMain = new Intent(ThreeByFourActivity.this, frame_screen);
                startActivity(callMain);
                finish();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            }
        });
        // Same exit rules as onBackPressed, wrapped in a try so an exception from the stored-flag
        // lookup or the ad call is only logged.
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!flag) {
                        // When ads have not been removed, ShowInterstitialAd decides whether an ad
                        // comes first; otherwise the screen leaves at once.
                        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                            ShowInterstitialAd();
                        }else{
                            BackScreen();
                        }
                    } else {
                        Toast.makeText(ThreeByFourActivity.this, "Please, stop recording first", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs on each return to the screen, so the static activity field and the ad state are
     * refreshed every time.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            // Any exception here, including from super.onResume, is caught and ignored, so the
            // screen stays up without ads.
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Also frees the recorder when the screen is destroyed outside the stop path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A take still running when the screen is destroyed gives the microphone back.
        if (myRecorder != null) {
            myRecorder.release();
        }
        // Clears the static field only when it still points at this screen, so a screen that has
        // already stored itself there keeps its entry.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Chooses between loading ads, running the consent process and hiding the ad area, from the
     * stored REMOVE_ADS, EEA_USER and ADS_CONSENT_SET flags and the online check.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                // A user flagged as EEA gets ads only once consent has been recorded; until then
                // the consent process runs instead and no ad is loaded.
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    }else {
                        // activity was set to this screen in onResume just before this call, so
                        // both arguments refer to the same instance here.
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                }else{

                    LoadAd();
                }
            }else{
                // Offline, or with ads removed, the ad container is hidden and admob_interstitial
                // stays null, so exits skip the interstitial.
                rel_ad_layout= findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else{
            rel_ad_layout= findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the ad requests, loads the banner and a fresh interstitial, and links closing the
     * interstitial to leaving the screen.
     */
    private void LoadAd(){
        try {

            Bundle extras = new Bundle();
            // The extras bundle is attached to both requests only when the
            // SHOW_NON_PERSONALIZE_ADS flag is set; otherwise plain requests are built.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
            // A new interstitial object is created on every resume, replacing the previous one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad finishes the screen, so the ad shown from Home or back ends
                    // on the same exit as when no ad is shown.
                    BackScreen();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
                @Override
                public void onAdLoaded() {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back is refused while a recording runs; otherwise it leaves directly or through an
     * interstitial, as Home does.
     */
    @Override
    public void onBackPressed() {
        if (!flag) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            }else{
                BackScreen();
            }
        } else {
            Toast.makeText(ThreeByFourActivity.this, "Please, stop recording first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the interstitial only when it exists and has finished loading; in every other case the
     * screen leaves at once, so an exit never waits on an ad.
     */
    private void ShowInterstitialAd(){
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Single exit path for Home, back and a closed interstitial.
     */
    private void BackScreen(){
        finish();
        // Passing 0 for both animations removes the transition animation for this exit.
        overridePendingTransition(0, 0);
        // The music stream volume was raised to maximum in onCreate, so every exit path that goes
        // through here puts back the level captured at startup. Frame leaves through its own
        // finish() and puts the level back there.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
    }
}
