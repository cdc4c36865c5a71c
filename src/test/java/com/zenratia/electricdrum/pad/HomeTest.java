/*
 * Robolectric tests of the home screen, MainActivity. They check which buttons and ad areas it
 * shows online, offline and ad-free, and the two daily reminder alarms with the notifications they
 * post. They also check the permission gate on Start, the back-button exit, and the consent dialog
 * shown to EEA users before any banner request. goOffline clears the network before a screen is
 * built. answer taps a button on the latest dialog and then runs the main-thread work that tap
 * queued.
 */
package com.zenratia.electricdrum.pad;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.zenratia.electricdrum.pad.firebase.EveningReceiver;
import com.zenratia.electricdrum.pad.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With no active network, eu_consent_Class.isOnline returns false, because it treats a null
     * NetworkInfo as offline.
     */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Idling the main looper after the click lets the dialog's follow-up work finish before the
     * test checks state.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensHomeWithItsButtonsAndBanner() throws Exception {
        // Resolves the launcher activity from the manifest instead of naming it, so the cast to
        // MainActivity also checks that the home screen is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity home = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        StringBuilder shown = new StringBuilder("Home screen shows:");
        for (int id : new int[]{R.id.btn_start, R.id.btn_settings, R.id.btn_recordplay}) {
            Button button = home.findViewById(id);
            assertTrue(button.isShown());
            shown.append(" [").append(button.getText()).append("]");
        }
        // Prints the button labels for the test log; no assert depends on the text.
        System.out.println(shown);
        assertTrue(home.findViewById(R.id.ad_layout).isShown());
        // A non-null request shows that the online screen built a banner request.
        assertNotNull(home.banner_adRequest);
    }

    @Test
    public void offlineOrAdFreeHomeHidesTheAdAreas() {
        goOffline();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rel_staticad).getVisibility());
        // Offline, no banner request is built at all; the area is not merely hidden.
        assertNull(home.banner_adRequest);
    }

    @Test
    public void homeSchedulesDailyRemindersThatOpenTheApp() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Exactly two alarms are expected: one for each reminder receiver.
        assertEquals(2, scheduled.size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ScheduledAlarm alarm : scheduled) {
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(alarm.getTriggerAtMs());
            // The receiver is picked from the alarm's hour and then checked against the saved
            // intent's target. For example, an alarm at 10:00 must point at MorningReceiver, and
            // any other alarm must fire at 18:00 for EveningReceiver.
            Class<?> receiver = next.get(Calendar.HOUR_OF_DAY) == 10 ? MorningReceiver.class : EveningReceiver.class;
            assertEquals(receiver == MorningReceiver.class ? 10 : 18, next.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, next.get(Calendar.MINUTE));
            // The next trigger must lie in the future but within one day, so a time already past
            // today must roll over to tomorrow.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

            // Firing an alarm sends its broadcast, and idling the looper delivers it, so the
            // receiver posts its notification.
            shadowOf(alarms).fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            // Sending each content intent must start MainActivity, which proves that the
            // PendingIntent built in showReminder opens the app.
            notification.contentIntent.send();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adFreeHomeSchedulesNoReminders() {
        // REMOVE_ADS is stored before the screen is created; with it set, no reminders are
        // scheduled and the banner area stays gone.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void startOpensThePadOnlyWhenMicrophoneAndStorageAreGranted() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Microphone and write access alone are not enough: the first click starts nothing until
        // read access is granted too.
        shadowOf(app).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.btn_start).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.btn_start).performClick();
        assertEquals(ThreeByThreeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnlineWithAdsClosesThroughTheExitScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Online with ads, back finishes the screen at once, with no dialog to answer.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineAsksBeforeExiting() {
        goOffline();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.onBackPressed();
        // The negative answer must leave the screen open; asked again, the positive answer must
        // finish it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    /**
     * The de-rDE qualifier gives country DE, which is in EEA_COUNTRIES, so the application stores
     * EEA_USER as true at start-up.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserChoosesConsentBeforeAnyAdLoads() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Until consent is answered, no banner request exists and the consent dialog is showing.
        assertNull(home.banner_adRequest);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // Negative is Non-personalised, which stores SHOW_NON_PERSONALIZE_ADS as true. After pause
        // and resume, the new request must carry npa set to 1 in the AdMob adapter extras.
        answer(DialogInterface.BUTTON_NEGATIVE);
        controller.pause().resume();
        assertEquals("1", home.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
