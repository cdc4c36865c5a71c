/*
 * Home screen that wires up three buttons, schedules two daily alarms and manages a banner ad.
 * onCreate registers the exit view and, unless the REMOVE_ADS flag in FastSave is set, schedules a
 * 10:00 and an 18:00 repeating broadcast. The start and recordings buttons request runtime
 * permissions through TedPermission before opening ThreeByThreeActivity or Record_sound_Activity;
 * settings opens directly. Each onResume runs the consent check, which either loads the banner,
 * starts the consent process or hides both ad containers. Back press hands exit to MyExitView or
 * eu_consent_Class depending on the ad flag and connectivity.
 */
package com.zenratia.electricdrum.pad;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zenratia.electricdrum.pad.firebase.EveningReceiver;
import com.zenratia.electricdrum.pad.firebase.MorningReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.myexitviewlibrary.MyExitView;

public class MainActivity extends Activity {

    /**
     * Set to this activity in onCreate and passed to MyExitView and eu_consent_Class.
     */
    Activity home_activity = null;

    RelativeLayout rel_static_ad_layout;
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    Button start;
    Button setting;
    Button folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // If any setup step throws, the error is printed and the steps after it are skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            home_activity = MainActivity.this;
            MyExitView.init(home_activity);

            // Runs on every onCreate; FLAG_UPDATE_CURRENT with the same request code and receiver
            // replaces the existing alarm rather than adding a second one.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                MorningTask();
                EveningTask();

            }

            start=findViewById(R.id.btn_start);
            setting=findViewById(R.id.btn_settings);
            folder=findViewById(R.id.btn_recordplay);

            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three permissions must be granted to open the pad; on denial the
                    // listener does nothing and the user stays here.
                    TedPermission.with(MainActivity.this)
                            .setPermissions(android.Manifest.permission.RECORD_AUDIO,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent=new Intent(MainActivity.this,ThreeByThreeActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }
                            })
                            .check();

                }
            });
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MainActivity.this,SettingsActivity.class);
                    startActivity(intent);
                }
            });

            folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playing recordings needs only the two storage permissions, not RECORD_AUDIO.
                    TedPermission.with(MainActivity.this)
                            .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent=new Intent(MainActivity.this,Record_sound_Activity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }
                            }).check();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so ad state is decided afresh every time.
        AdMobConsent();
    }

    /**
     * Example: ads not removed, online, EEA_USER true and ADS_CONSENT_SET false leads to
     * DoConsentProcess, and no banner is loaded on this pass.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(MainActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(MainActivity.this, home_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                // Offline, both the banner container and the static ad container are hidden.
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_static_ad_layout = findViewById(R.id.rel_staticad);
                rel_static_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_static_ad_layout = findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // Attached through AdMobAdapter only when SHOW_NON_PERSONALIZE_ADS is true, asking
            // AdMob for non-personalized ads.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

        } catch (Exception ex) {
            // A load failure is only printed; the banner view stays empty.
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so closing the activity is left to the exit screen
        // or dialog.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(MainActivity.this)) {
                MyExitView.OpenExitScreen();
            } else
                eu_consent_Class.ExitDialog(MainActivity.this, home_activity);
        } else
            eu_consent_Class.ExitDialog(MainActivity.this, home_activity);
    }

    public void MorningTask(){

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,10);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND,0);

        // Example: called at 11:30, 10:00 today has passed, so the first alarm is 10:00 tomorrow;
        // called at 09:00 it fires at 10:00 today.
        if(Calendar.getInstance().after(cal))
        {
            cal.add(Calendar.DATE,1);
        }

        // The evening alarm uses the same request code, but the two PendingIntents target
        // different receiver classes and so stay separate.
        int requestCode = 10000;
        Intent intent = new Intent(this, MorningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats it every 24
        // hours.
        manager.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }

    public void EveningTask(){

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,18);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND,0);

        // Example: called at 19:00, 18:00 has passed, so the first evening alarm is tomorrow at
        // 18:00.
        if(Calendar.getInstance().after(cal))
        {
            cal.add(Calendar.DATE,1);
        }

        int requestCode = 10000;
        Intent intent = new Intent(this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        manager.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }

}
