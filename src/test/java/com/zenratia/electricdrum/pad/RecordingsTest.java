/*
 * Robolectric tests of the recordings flow: the home screen's recordings button, the
 * Record_sound_Activity list of files in ElectricDrumpPad, and the Audio_play player screen.
 * recording creates an empty file with a set modified time and registers a 5-second media for its
 * path, so the shadow player can play it. The tests check newest-first order and row captions, and
 * that the tapped path is passed on. They also check playback progress and time labels, player
 * release, an unreadable file, denied storage and a missing folder.
 */
package com.zenratia.electricdrum.pad;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    /**
     * Returns the intent the home screen started from btn_recordplay, or null when nothing
     * started.
     */
    private Intent openRecordings(boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_recordplay).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Builds a fresh row for position i through the adapter and reads its caption.
     */
    private static String row(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txt_record_name)).getText().toString();
    }

    private static String text(Audio_play a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock by ms, which runs any progress refresh posted on it within
     * that time.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static File recording(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        assertTrue(f.setLastModified(modified));
        // Registers a 5000 ms duration for this exact path, so a player on it prepares and reports
        // 5 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return f;
    }

    @Test
    public void listsNewestFirstAndPlaysTappedRecording() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ElectricDrumpPad");
        assertTrue(dir.mkdirs());
        // Modified times are set with the older file first. Captions count down from the newest,
        // so with two files b.mp3 shows as Drum 2.mp3 at the top and a.mp3 as Drum 1.mp3.
        File older = recording(dir, "a.mp3", 1_000_000_000L);
        File newer = recording(dir, "b.mp3", 2_000_000_000L);
        Intent i = openRecordings(true);
        assertEquals(Record_sound_Activity.class.getName(), i.getComponent().getClassName());
        Record_sound_Activity rec = Robolectric.buildActivity(Record_sound_Activity.class, i).setup().get();
        ListView lv = rec.findViewById(R.id.lvitem);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Drum 2.mp3", row(lv, 0));
        assertEquals("Drum 1.mp3", row(lv, 1));

        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Each tap must start Audio_play with the tapped file's full path in the path extra.
        assertEquals(newer.getAbsolutePath(), shadowOf(rec).getNextStartedActivity().getStringExtra("path"));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent p = shadowOf(rec).getNextStartedActivity();
        assertEquals(Audio_play.class.getName(), p.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), p.getStringExtra("path"));

        Audio_play a = Robolectric.buildActivity(Audio_play.class, p).setup().get();
        SeekBar bar = a.findViewById(R.id.seekBar1);
        a.findViewById(R.id.imageButton1).performClick();
        idle(100);
        // The total-time label shows the 5000 ms duration as 0:05.
        assertEquals("0:05", text(a, R.id.textView2));
        assertEquals("0:00", text(a, R.id.textView1));
        idle(2000);
        assertEquals("0:02", text(a, R.id.textView1));
        // After 2000 ms of 5000, progress is 2000 * 100 / 5000 = 40 and the elapsed label reads
        // 0:02.
        assertEquals(40, bar.getProgress());

        // Seeking to 80 percent moves playback to 0.8 * 5000 = 4000 ms, shown as 0:04.
        bar.setProgress(80);
        a.onStopTrackingTouch(bar);
        idle(100);
        assertEquals("0:04", text(a, R.id.textView1));
        assertEquals(80, bar.getProgress());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The remaining 1000 ms plays to the end, which must raise the Finished toast and set
        // progress to 100.
        idle(1000);
        assertEquals("Finished", ShadowToast.getTextOfLatestToast());
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void eachPlayerIsReleasedAndAnUnreadableFileSaysSo() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ElectricDrumpPad");
        assertTrue(dir.mkdirs());
        File f = recording(dir, "a.mp3", 1_000_000_000L);
        Audio_play a = Robolectric.buildActivity(Audio_play.class, new Intent().putExtra("path", f.getAbsolutePath())).setup().get();
        View button = a.findViewById(R.id.imageButton1);
        Handler handler = PadScreensTest.field(a, "mHandler");
        Runnable refresh = PadScreensTest.field(a, "mUpdateTimeTask");
        // Two rounds of two taps. In each round, the player held before the first tap must be
        // released by that tap.
        for (int tap = 0; tap < 2; tap++) {
            MediaPlayer old = PadScreensTest.field(a, "play");
            button.performClick();
            assertEquals("tap " + tap, State.END, shadowOf(old).getState());
            button.performClick();
        }
        MediaPlayer last = PadScreensTest.field(a, "play");
        // Back must release the last player and remove the pending progress refresh from the
        // handler.
        a.onBackPressed();
        assertEquals(State.END, shadowOf(last).getState());
        assertFalse(handler.hasCallbacks(refresh));

        String missing = new File(dir, "gone.mp3").getAbsolutePath();
        // The shadow player throws FileNotFoundException when this path is set as its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));
        a = Robolectric.buildActivity(Audio_play.class, new Intent().putExtra("path", missing)).setup().get();
        a.findViewById(R.id.imageButton1).performClick();
        assertEquals("Cannot play this file", ShadowToast.getTextOfLatestToast());
        // After the failed play, isplay must be true and no progress refresh may be pending.
        assertTrue(PadScreensTest.<Boolean>field(a, "isplay"));
        assertFalse(PadScreensTest.<Handler>field(a, "mHandler").hasCallbacks(PadScreensTest.field(a, "mUpdateTimeTask")));
    }

    @Test
    public void deniedStorageStaysHome() {
        // Without storage permission, the recordings button starts nothing.
        assertNull(openRecordings(false));
    }

    @Test
    public void missingFolderGivesEmptyOpenList() {
        // With the folder absent, the list must open empty and the screen must not finish.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ElectricDrumpPad").exists());
        Record_sound_Activity rec = Robolectric.buildActivity(Record_sound_Activity.class, openRecordings(true)).setup().get();
        ListAdapter ad = ((ListView) rec.findViewById(R.id.lvitem)).getAdapter();
        assertEquals(0, ad.getCount());
        assertFalse(rec.isFinishing());
    }
}
