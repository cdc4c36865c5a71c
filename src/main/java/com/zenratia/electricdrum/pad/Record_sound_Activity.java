/*
 * Lists the recordings saved in the ElectricDrumpPad folder on external storage, newest first, and
 * opens a tapped one in Audio_play by passing its absolute path as the "path" extra. onCreate
 * builds the list through getData, which fills arrayOfFile and data in the same order, so one list
 * position indexes both. On every resume the screen reads saved FastSave flags and checks
 * connectivity to decide whether to load a banner and an interstitial, start the consent flow, or
 * hide the ad area. A back press shows the loaded interstitial first and finishes the screen once
 * it is closed.
 */
package com.zenratia.electricdrum.pad;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.electricdrum.pad.adapter.RecordClass;
import com.zenratia.electricdrum.pad.adapter.Record_Sound_Adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Record_sound_Activity extends Activity {

    private ListView listView;
    MediaPlayer play;
    Record_Sound_Adapter record_item_adapter;
    boolean is_play_1 = false;
    /**
     * arrayOfFile holds the sorted folder listing that list positions index into; it stays null
     * when the folder does not exist.
     */
    File destination, arrayOfFile[] = null;
    private List<RecordClass> data;

    //AdMob Ads
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Static reference refreshed in each onResume and passed to eu_consent_Class.DoConsentProcess
     * along with this activity.
     */
    public static Activity activity;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sound);
        listView = findViewById(R.id.lvitem);
        destination = new File(Environment.getExternalStorageDirectory() + "/" + "ElectricDrumpPad");
        data = new ArrayList<>();
        // getData has to fill data before the adapter is created, because the adapter is built
        // from that list.
        getData();
        record_item_adapter = new Record_Sound_Adapter(Record_sound_Activity.this, data);
        listView.setAdapter(record_item_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long l) {
                try {
                    Intent intent = new Intent(Record_sound_Activity.this, Audio_play.class);
                    // position maps straight into arrayOfFile because getData appended items in
                    // the sorted array order; a null array or an out-of-range index throws here
                    // and is only printed.
                    intent.putExtra("path", arrayOfFile[position].getAbsolutePath());
                    startActivity(intent);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Reads the folder once, sorts it newest first, and appends one RecordClass per file, with the
     * absolute path as caption and a numbered display name. If the folder is missing, arrayOfFile
     * stays null, the sort throws, the catch discards the exception, and data stays empty, so the
     * list shows nothing.
     */
    private void getData() {
        try {
            if (destination.exists()) {
                arrayOfFile = destination.listFiles();
            }
            // Newest recordings first
            Arrays.sort(arrayOfFile, new Comparator<File>() {
                // Returns -1 when object1 was modified later, so files with a larger lastModified
                // sort earlier; equal times return 0.
                public int compare(File object1, File object2) {
                    if (object1.lastModified() > object2.lastModified()) {
                        return -1;
                    } else if (object1.lastModified() < object2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (int i = 0; i < arrayOfFile.length; i++) {
                String f = arrayOfFile[i].getAbsolutePath();
                RecordClass recordItem = new RecordClass();
                recordItem.setCaption(f);
                // Numbers count down from the file count: with three files, index 0 (newest)
                // becomes "Drum 3.mp3" and index 2 (oldest) becomes "Drum 1.mp3", so the oldest
                // file is Drum 1.
                recordItem.setCaption_name("Drum " + (arrayOfFile.length - i) + ".mp3");
                data.add(recordItem);
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Assigned before AdMobConsent runs, because the consent branch hands this field to
            // DoConsentProcess.
            activity = Record_sound_Activity.this;
            //Call the AdMob Ads
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Ads load only when REMOVE_ADS is unset, the device is online, and the user is either not EEA
     * or is EEA with ADS_CONSENT_SET. An EEA user without recorded consent is sent to the consent
     * process instead, and when offline or with ads removed, ad_layout is hidden.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if(eu_consent_Class.isOnline(Record_sound_Activity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    }else {
                        eu_consent_Class.DoConsentProcess(Record_sound_Activity.this,activity);
                    }
                }else {
                    LoadAd();
                }
            }else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd(){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                        .build();
            }else {
                banner_adRequest = new AdRequest.Builder()
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // A new interstitial is created and requested on every resume, replacing the one held
            // before.
            admob_interstitial = new InterstitialAd(Record_sound_Activity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial finishes the screen, which completes the back
                    // navigation that showed it.
                    BackScreen();
                }

                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        }else {
            BackScreen();
        }

    }

    /**
     * Finishes directly when no interstitial exists, which happens when LoadAd never ran, or when
     * it has not finished loading.
     */
    private void ShowInterstitialAd(){
        if(admob_interstitial != null){
            if(admob_interstitial.isLoaded()){
                admob_interstitial.show();
            }else {
                BackScreen();
            }
        }else {
            BackScreen();
        }
    }

    private void BackScreen(){
        finish();
        // Passing zero for both animations removes the exit transition after finish.
        overridePendingTransition(0,0);
    }
}
