/*
 * Runs the settings screen: a version label, a sound-looping toggle stored through
 * PreferencesValue, and rows for removing ads by in-app purchase, reopening ad consent (EEA users
 * only), sharing, rating, the privacy policy and open-source licenses. setview builds everything
 * from onCreate, starts the IabHelper setup and only logs its result, and wires each row to a
 * helper in eu_consent_Class or a local method. Purchase results come back through
 * onActivityResult into buyHelper, and a successful or already-owned purchase saves REMOVE_ADS,
 * which AdMobConsent reads on every resume to hide the ad area and the ad-free row. Leaving by
 * back or by the Up arrow follows the same show-interstitial-then-finish path.
 */
package com.zenratia.electricdrum.pad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.electricdrum.pad.inapp.IabHelper;
import com.zenratia.electricdrum.pad.inapp.IabResult;
import com.zenratia.electricdrum.pad.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsActivity extends AppCompatActivity {

    ActionBar actionBar;

    RelativeLayout rel_adfree, rel_adconsent, rel_shareapp, rel_rateus, rel_privacy, rel_license;
    TextView lbl_adfree, lbl_adconsent, lbl_shareapp, lbl_rateus, lbl_privacy, lbl_license, lbl_versionname, lbl_soundlooping, txt_versionname;
    View view_below_adfree, view_below_adconsent;
    Typeface font_type;
    /**
     * Copy of the saved EEA_USER flag, read once in setview to decide whether the consent row is
     * shown.
     */
    boolean is_eea_user = false;

    /**
     * Static handle assigned in setview and passed to the consent helpers as their second activity
     * argument.
     */
    public static Activity setting_activity;

    //AdMob Ads
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;

    //In-App Billing for Ads Free
    private IabHelper buyHelper;
    /**
     * Request code under which the purchase flow's result returns through onActivityResult to
     * buyHelper.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    TextView txt_actionTitle;

    ImageView looping_button;
    /**
     * Public static holder of the current looping state; it is loaded from preferences in setview
     * and rewritten on each toggle tap.
     */
    public static Boolean looping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {

        // All lookups and listeners share one try, so an exception part way through, such as from
        // getPackageInfo, leaves the later views unwired and is only printed.
        try {

            setContentView(R.layout.activity_settings);

            ActionBar supportActionBar = getSupportActionBar();

            supportActionBar.setDisplayHomeAsUpEnabled(true);

            supportActionBar.setTitle("Setting");


            setting_activity = SettingsActivity.this;

            font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);

            buyHelper = new IabHelper(SettingsActivity.this,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
            // Only a log line reports the setup result; nothing here waits for setup before the
            // ad-free row can start a purchase.
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e("InApp","Failed: " + result);
                    } else {
                        Log.e("InApp","In-app set up OK");
                    }
                }
            });

            lbl_soundlooping = findViewById(R.id.lbl_soundlooping);
            lbl_versionname = findViewById(R.id.setting_lbl_version);
            lbl_adfree = findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = findViewById(R.id.setting_lbl_admobconsent);
            lbl_shareapp = findViewById(R.id.setting_lbl_shareapp);
            lbl_rateus = findViewById(R.id.setting_lbl_rateus);
            lbl_privacy = findViewById(R.id.setting_lbl_privacy);
            lbl_license = findViewById(R.id.setting_lbl_license);

            txt_versionname = findViewById(R.id.setting_txt_version);

            rel_adfree = findViewById(R.id.setting_rel_adfree);
            rel_adconsent = findViewById(R.id.setting_rel_admobconsent);
            rel_shareapp = findViewById(R.id.setting_rel_shareapp);
            rel_rateus = findViewById(R.id.setting_rel_rateus);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            rel_license = findViewById(R.id.setting_rel_license);


            //Views
            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);


            //Set Views Font Face
            lbl_soundlooping.setTypeface(font_type);
            lbl_versionname.setTypeface(font_type);
            lbl_adfree.setTypeface(font_type);
            lbl_adconsent.setTypeface(font_type);
            lbl_shareapp.setTypeface(font_type);
            lbl_rateus.setTypeface(font_type);
            lbl_privacy.setTypeface(font_type);
            lbl_license.setTypeface(font_type);
            txt_versionname.setTypeface(font_type);

            // The version name comes from the installed package info; a lookup failure lands in
            // the outer catch.
            String str_versionname = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            txt_versionname.setText(str_versionname);

            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
            // The consent row and the divider below it are shown only when EEA_USER was saved as
            // true.
            if(!is_eea_user){
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);
            }else {
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }


            rel_adfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InappProductProcess(eu_consent_Helper.remove_ads_sku);
                }
            });

            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The consent dialog opens only when online; otherwise an error toast is shown
                    // and nothing else changes.
                    if(eu_consent_Class.isOnline(SettingsActivity.this)){
                        eu_consent_Class.DoConsentProcess_Setting(SettingsActivity.this, setting_activity);
                    }else {
                        eu_consent_Class.ShowErrorToast(SettingsActivity.this,"Please enable your internet connection!");
                    }
                }
            });

            rel_shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eu_consent_Class.ShareApp(SettingsActivity.this);
                }
            });

            rel_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eu_consent_Class.RateApp(SettingsActivity.this);
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyPolicyScreen();
                }
            });

            rel_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LicenseAgreement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Initial state read from preferences under ITEM_NAME_KEY; the toggle icon is set to
            // match before any tap.
            looping=  PreferencesValue.getBoolean(PreferencesValue.ITEM_NAME_KEY,this);

            looping_button = findViewById(R.id.off_btn);


            if(looping)
            {
                looping_button.setImageResource(R.drawable.tgl_on);
            }
            else
            {
                looping_button.setImageResource(R.drawable.tgl_off);

            }


            looping_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {


                    // Each tap flips the flag, swaps the icon, and writes the new value straight
                    // to preferences, so the stored value, the field and the icon stay in step.
                    if (!looping) {
                        looping_button.setImageResource(R.drawable.tgl_on);

                        looping = true;

                        PreferencesValue.setBoolean(PreferencesValue.ITEM_NAME_KEY, looping, SettingsActivity.this);
                    }
                    else
                    {
                        looping_button.setImageResource(R.drawable.tgl_off);
                        looping = false;

                        PreferencesValue.setBoolean(PreferencesValue.ITEM_NAME_KEY, looping, SettingsActivity.this);
                    }

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the purchase for product_id under BUY_REQUEST_CODE with an empty payload string; the
     * listener below runs only after onActivityResult forwards the result to buyHelper.
     */
    private void InappProductProcess(String product_id){
        buyHelper.launchPurchaseFlow(SettingsActivity.this, product_id, BUY_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {

                        try {
                            if (result.isSuccess()) {
                                eu_consent_Class.ShowSuccessToast(SettingsActivity.this,"Ads removed successfully.");
                                // Saving REMOVE_ADS makes later AdMobConsent calls and back
                                // presses skip ads; the ad area, the ad-free row and its divider
                                // are also hidden at once, without waiting for a resume.
                                FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

                                rel_ad_layout = findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility(View.GONE);
                                rel_adfree.setVisibility(View.GONE);
                                view_below_adfree.setVisibility(View.GONE);
                            }else {

                                // 7: item already owned
                                if(result.getResponse() == 7){
                                    // Handled exactly like a successful purchase, so already
                                    // owning the item is enough to set REMOVE_ADS; any other
                                    // failed response leaves everything unchanged.
                                    eu_consent_Class.ShowSuccessToast(SettingsActivity.this,"Item already purchased.");
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

                                    rel_ad_layout = findViewById(R.id.ad_layout);
                                    rel_ad_layout.setVisibility(View.GONE);
                                    rel_adfree.setVisibility(View.GONE);
                                    view_below_adfree.setVisibility(View.GONE);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow takes the same route as back: an interstitial while ads are enabled,
        // otherwise an immediate finish.
        switch (item.getItemId()) {
            case android.R.id.home:
                if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
                    ShowInterstitialAd();
                }else {
                    BackScreen();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Without a helper, the result goes only to the base class; otherwise buyHelper gets the
        // result and may consume it as the purchase response.
        if (buyHelper == null) return;
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen(){
        Intent intent = new Intent(SettingsActivity.this, eu_consent_PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the licenses dialog from the notices raw resource and shows it in AppCompat style.
     */
    private void LicenseAgreement() {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .showAppCompat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Call the AdMob Ads
        AdMobConsent();
    }


    /**
     * Loads ads only when REMOVE_ADS is unset, the device is online, and consent is either not
     * needed or already recorded. In the offline and ads-removed branches it also hides the
     * ad-free row and its divider, so the purchase row is not offered offline.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if(eu_consent_Class.isOnline(SettingsActivity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    }else {
                        eu_consent_Class.DoConsentProcess(SettingsActivity.this,setting_activity);
                    }
                }else {
                    LoadAd();
                }
            }else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        }
    }

    private void LoadAd(){
        try {
            Bundle bundle = new Bundle();
            // The bundle is attached to both requests only when SHOW_NON_PERSONALIZE_ADS is saved
            // as true; otherwise plain requests are built.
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

            admob_interstitial = new InterstitialAd(SettingsActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // The listener is attached right after the load starts; its onAdClosed finishes the
            // screen, which ends the back navigation.
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdClosed() {
                    super.onAdClosed();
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
        super.onBackPressed();
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        }else {
            BackScreen();
        }
    }

    /**
     * The interstitial is null whenever LoadAd has not run, for example while EEA consent is
     * pending; in that case, or while it is still loading, the screen finishes directly.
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

    /**
     * No transition override here, so the default exit animation plays.
     */
    private void BackScreen(){
        finish();
    }
}
