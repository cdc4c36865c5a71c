/*
 * Robolectric tests that drive the Settings screen as a user would: each test opens it from the
 * home screen, then clicks rows and checks what is shown, which dialog opens, which intent starts
 * and which flag is stored. Flags live in FastSave, so a flag saved during a test changes what any
 * screen opened afterwards shows. The billing helper answers unpaid unless a test swaps it through
 * reflection.
 */
package com.zenratia.electricdrum.pad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenratia.electricdrum.pad.inapp.IabHelper;
import com.zenratia.electricdrum.pad.inapp.IabResult;
import com.zenratia.electricdrum.pad.inapp.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens Settings the way the user does: from the home screen's Settings button. */
    private SettingsActivity openSettings() {
        // setupActivity runs the home screen through create, start and resume. The click does not
        // launch Settings: the shadow only records the intent, so the next line builds Settings
        // from that recorded intent.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btn_settings).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks the view and returns the intent that the click recorded, or null if it started
     * nothing. getNextStartedActivity consumes the intent, so repeated calls on one activity each
     * see only the newest click.
     */
    private static Intent nextStarted(Activity activity, int clicked) {
        activity.findViewById(clicked).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     * It is needed because the dialog's content sits somewhere under the window's decor view.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void settingsShowsTheManifestVersionName() {
        assertEquals("1.0", ((android.widget.TextView) openSettings().findViewById(R.id.setting_txt_version)).getText().toString());
    }

    @Test
    public void licencesOpenTheAppNotices() {
        openSettings().findViewById(R.id.setting_rel_license).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
        // The HTML is read from the last loadDataWithBaseURL call that the shadow recorded, not
        // from a rendered page.
        String html = shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("LicensesDialog") && html.contains("Android Support Library"));
    }

    @Test
    public void upAndBackLeaveThroughTheInterstitialOrAtOnceWhenAdFree() {
        SettingsActivity settings = openSettings();
        // After setup the ad reports loaded. Up shows it, and showing clears loaded and calls
        // onAdClosed, so loaded turning false proves the ad was shown before the screen finished.
        assertTrue(settings.admob_interstitial.isLoaded());
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(settings.admob_interstitial.isLoaded());
        assertTrue(settings.isFinishing());

        // With REMOVE_ADS saved before reopening, the new screen creates no interstitial, so Back
        // has to finish the screen without one.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        settings = openSettings();
        assertNull(settings.admob_interstitial);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void offlineSettingsHidesRemoveAdsAndTheAdArea() {
        HomeTest.goOffline();
        SettingsActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void consentRowIsHiddenOutsideTheEea() {
        // The default test locale is treated as outside the EEA; the next test switches to fr-rFR
        // to see the row.
        assertEquals(View.GONE, openSettings().findViewById(R.id.setting_rel_admobconsent).getVisibility());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void eeaUserCanChangeConsentFromSettings() {
        // Marking consent as already set keeps a consent dialog from appearing when the screen
        // opens, so the only dialog is the one the row click opens.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        SettingsActivity settings = openSettings();
        assertNull(ShadowAlertDialog.getLatestDialog());
        settings.findViewById(R.id.setting_rel_admobconsent).performClick();
        HomeTest.answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void shareRateAndPrivacyOpenTheirScreens() {
        SettingsActivity settings = openSettings();
        // Sharing is wrapped in a chooser; the real send intent rides in EXTRA_INTENT, and its
        // text carries the store link.
        Intent share = nextStarted(settings, R.id.setting_rel_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.zenratia.electricdrum.pad"));

        Intent rate = nextStarted(settings, R.id.setting_rel_rateus);
        assertEquals("market://details?id=com.zenratia.electricdrum.pad", rate.getDataString());

        Intent privacy = nextStarted(settings, R.id.setting_rel_privacy);
        // The recorded privacy intent is used to build the policy screen, so the check covers the
        // text that this screen loads.
        Activity policy = Robolectric.buildActivity(eu_consent_PrivacyPolicyActivity.class, privacy).setup().get();
        assertTrue(((android.widget.TextView) policy.findViewById(R.id.txt_privacy_policy)).getText().length() > 0);
    }

    @Test
    public void removeAdsStaysUnpaidUntilTheBillingAnswersPaid() throws Exception {
        SettingsActivity settings = openSettings();
        // The default helper answers response 3 with no purchase, so this first click must leave
        // the flag false and both ad rows visible.
        settings.findViewById(R.id.setting_rel_adfree).performClick();
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());

        // buyHelper is private, so reflection swaps in a helper whose purchase flow answers
        // response 0 with an empty Purchase at once, inside the click.
        Field buyHelper = SettingsActivity.class.getDeclaredField("buyHelper");
        buyHelper.setAccessible(true);
        buyHelper.set(settings, new IabHelper(settings, "test") {
            @Override
            public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
                listener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase());
            }
        });
        settings.findViewById(R.id.setting_rel_adfree).performClick();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        for (int id : new int[]{R.id.ad_layout, R.id.setting_rel_adfree, R.id.setting_view_1}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The paid path is expected to schedule exactly two alarms. They are cancelled so that the
        // empty check after opening home covers only what the home screen itself schedules.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarms.cancel(alarm.operation);
        }
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }
}
