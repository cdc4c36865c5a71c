package com.zenratia.electricdrum.pad;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Sets up FastSave before any screen reads it, and stores whether the user counts as in the EEA.
 */
public class ElectricDrumApplication extends Application {

    /**
     * Stand-in for the ad network's location lookup: the EEA countries, matched against the
     * device's country.
     */
    static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(Locale.getDefault().getCountry()));
    }
}
