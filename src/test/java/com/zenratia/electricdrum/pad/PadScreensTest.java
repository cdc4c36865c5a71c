/*
 * Robolectric tests shared by the three pad screens, run over SCREENS in the order 3x3, 3x4, 4x4.
 * They cover pad sound while held and looping, recording with its save or cancel dialog, failing
 * recorders, and the Frame cycle with the volume restore. setUp gives every MediaPlayer data
 * source a one-second media and mounts external storage so recordings can be written. field reads
 * private state by name up the class chain, and touch and press simulate a finger on a pad.
 */
package com.zenratia.electricdrum.pad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.ads.InterstitialAd;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class PadScreensTest {
    /**
     * Order matters for the Frame test: Frame on index k must open index (k + 1) % 3.
     */
    @SuppressWarnings("unchecked")
    static final Class<? extends Activity>[] SCREENS = new Class[] {ThreeByThreeActivity.class, ThreeByFourActivity.class, FourByFourActivity.class};

    @Before
    public void setUp() {
        // Every data source reports a 1000 ms duration and a 0 ms preparation delay, so players
        // are ready without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A recorder that fails as a device's does: start when the microphone is refused, stop when nothing was captured. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Static switches read by every shadow instance. The tests turn them on and off around
         * single clicks so that only those clicks fail.
         */
        static boolean start, stop;

        @Implementation
        protected void start() {
            if (start) throw new IllegalStateException("start failed");
            super.start();
        }

        @Implementation
        protected void stop() {
            if (stop) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // Walks from the runtime class up to Object, so fields from a superclass are found, such
        // as myRecorder read on a FourByFourActivity. Past Object, the NoSuchFieldException is
        // rethrown.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) throw e;
            }
        }
    }

    private static void touch(View v, int action) {
        // Downtime, event time and coordinates are all 0, since the pad listeners act only on the
        // action.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Presses the screen's own pad (4x4: its extra btn13) and returns the player after touch-down. */
    private static MediaPlayer press(Activity a) throws Exception {
        // On the 4x4 screen it presses btn13, whose player is players[0]; the other screens use
        // btn1 and player1.
        boolean four = a instanceof FourByFourActivity;
        touch(a.findViewById(four ? R.id.btn13 : R.id.btn1), MotionEvent.ACTION_DOWN);
        return four ? ((MediaPlayer[]) field(a, "players"))[0] : field(a, "player1");
    }

    @Test
    public void padSoundsWhileHeldAndLoopsOnceSettingIsOn() throws Exception {
        for (boolean loop : new boolean[] {false, true}) {
            // Second pass: clicking off_btn on the Settings screen must switch looping on for the
            // screens built after it, as the next asserts check.
            if (loop) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.off_btn).performClick();
            for (Class<? extends Activity> c : SCREENS) {
                Activity a = Robolectric.buildActivity(c).setup().get();
                MediaPlayer p = press(a);
                assertEquals(c + " down", State.STARTED, shadowOf(p).getState());
                assertEquals(c + " loop", loop, p.isLooping());
                touch(a.findViewById(a instanceof FourByFourActivity ? R.id.btn13 : R.id.btn1), MotionEvent.ACTION_UP);
                // Lifting the finger must stop and release the player, leaving it in state END.
                assertEquals(c + " up", State.END, shadowOf(p).getState());
            }
        }
    }

    @Test
    public void recordBlocksLeavingThenCancelDeletesAndSaveKeeps() throws Exception {
        // Recordings must go into ElectricDrumpPad under external storage. Each is named eight
        // digits, an underscore, six digits, then .3gp.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ElectricDrumpPad/";
        for (Class<? extends Activity> c : SCREENS) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            for (int id : new int[] {R.id.cancle, R.id.save}) {
                a.findViewById(R.id.btn_record).performClick();
                ShadowMediaRecorder r = shadowOf((MediaRecorder) field(a, "myRecorder"));
                assertEquals(c + " recording", ShadowMediaRecorder.STATE_RECORDING, r.getState());
                assertEquals(MediaRecorder.AudioSource.MIC, r.getAudioSource());
                // Dots in the folder path are escaped so the regex matches them literally.
                assertTrue(r.getOutputPath(), r.getOutputPath().matches(dir.replace(".", "\\.") + "\\d{8}_\\d{6}\\.3gp"));
                // While recording, neither Home nor back may leave the screen.
                a.findViewById(R.id.btn_home).performClick();
                a.onBackPressed();
                assertFalse(c + " left while recording", a.isFinishing());
                a.findViewById(R.id.btn_record).performClick();
                // The second record click must stop and release the recorder and open the save
                // dialog.
                assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
                Dialog d = ShadowDialog.getLatestDialog();
                assertTrue(d.isShowing());
                File f = new File(r.getOutputPath());
                // The shadow recorder writes no file, so the test creates one for the dialog to
                // keep or delete.
                f.createNewFile();
                d.findViewById(id).performClick();
                assertFalse(d.isShowing());
                // cancle must delete the file and save must keep it. Both close the dialog and
                // re-enable Home and Frame.
                assertEquals(c + " file kept", id == R.id.save, f.exists());
                assertTrue(a.findViewById(R.id.btn_home).isEnabled() && a.findViewById(R.id.btn_frm).isEnabled());
            }
            a.onBackPressed();
            assertTrue(c + " back", a.isFinishing());
            // Back must finish the screen, and the assert fails if the interstitial is loaded at
            // that point.
            InterstitialAd ad = field(a, "admob_interstitial");
            assertFalse("interstitial shown", ad.isLoaded());
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void failedStartStaysIdleAndFailedStopStillReleases() throws Exception {
        for (Class<? extends Activity> c : SCREENS) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            View record = a.findViewById(R.id.btn_record);
            // A failing start must leave the button tagged Record, with Home and Frame still
            // enabled.
            FailingRecorder.start = true;
            record.performClick();
            FailingRecorder.start = false;
            assertEquals(c + " still idle", "Record", record.getTag());
            assertTrue(a.findViewById(R.id.btn_home).isEnabled() && a.findViewById(R.id.btn_frm).isEnabled());
            FailingRecorder.stop = true;
            // The first click starts recording and the second hits the failing stop. The recorder
            // must still end up released, with the save dialog showing.
            record.performClick();
            record.performClick();
            FailingRecorder.stop = false;
            assertEquals(c + " released", ShadowMediaRecorder.STATE_RELEASED, shadowOf((MediaRecorder) field(a, "myRecorder")).getState());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void frameCyclesScreensAndUserVolumeComesBack() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume 5 is the user's level. Each pad screen must hold the stream at maximum while
        // open, and Home must put 5 back.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Activity a = Robolectric.buildActivity(SCREENS[0]).setup().get();
        for (int k = 1; k <= 3; k++) {
            // k runs from 1 to 3, so next is 3x4, then 4x4, then 3x3 again, closing the cycle.
            Class<? extends Activity> next = SCREENS[k % 3];
            assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
            a.findViewById(R.id.btn_frm).performClick();
            assertTrue(a.isFinishing());
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(next.getName(), i.getComponent().getClassName());
            // The next screen is built from the intent Frame started, so it gets whatever extras
            // that intent carries.
            a = Robolectric.buildActivity(next, i).setup().get();
        }
        a.findViewById(R.id.btn_home).performClick();
        assertTrue(a.isFinishing());
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
