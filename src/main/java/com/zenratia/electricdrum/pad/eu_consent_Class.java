/*
 * Static helpers that the screens call with their own context or activity; the class holds no
 * state. The consent dialog writes its answer to FastSave, where ad loading reads it later. The
 * share and rate helpers build store links from the package name. The dialogs are built on the
 * passed activity so they appear over that screen.
 */
package com.zenratia.electricdrum.pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Shared helpers for the screens: network check, the ads consent dialog, toasts, sharing and
 * rating the app, and the exit dialog.
 */
public class eu_consent_Class {

    /**
     * Counts as offline both when there is no active network and when one exists but is not yet
     * connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks whether ads may be personalised. Either answer stores ADS_CONSENT_SET = true and
     * SHOW_NON_PERSONALIZE_ADS (true for non-personalised, false for personalised); the screens
     * read both the next time they load ads.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Ads consent");
        builder.setMessage("This app is free because it shows ads. Our ad partner can use your device's advertising identifier to show ads that match your interests.\n\n"
                + "Tap \"Personalised\" to allow personalised ads, or \"Non-personalised\" to see ads that are not based on your interests.\n\n"
                + "You can change your choice later in Settings.");
        // Back and outside taps cannot dismiss the dialog, so the flags are only written when a
        // button is pressed.
        builder.setCancelable(false);
        // One listener serves both buttons and tells them apart by which. BUTTON_NEGATIVE
        // (Non-personalised) stores true and BUTTON_POSITIVE stores false.
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which == DialogInterface.BUTTON_NEGATIVE);
            }
        };
        builder.setPositiveButton("Personalised", choice);
        builder.setNegativeButton("Non-personalised", choice);
        builder.show();
    }

    /**
     * The same consent question, asked again from Settings.
     */
    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        // Shows the same dialog, so a new answer overwrites both stored flags.
        DoConsentProcess(context, activity);
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Web link to this app's store page, used for sharing and as the fallback in RateApp.
     */
    private static String storeLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Try this drum pad app: " + storeLink(context));
        // The chooser lets the user pick a target app each time instead of using a saved default.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void RateApp(Context context) {
        // The market scheme opens only if an installed app handles it. Otherwise startActivity
        // throws ActivityNotFoundException and the web link opens instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))));
        }
    }

    public static void ExitDialog(Context context, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Do you want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes the activity that showed the dialog, not the context.
                activity.finish();
            }
        });
        // A null listener on No only dismisses the dialog and leaves the screen open.
        builder.setNegativeButton("No", null);
        builder.show();
    }
}
