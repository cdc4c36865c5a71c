package com.zenratia.electricdrum.pad;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy that ships with the app, so it opens without a connection.
 */
public class eu_consent_PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
