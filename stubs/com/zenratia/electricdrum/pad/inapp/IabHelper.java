package com.zenratia.electricdrum.pad.inapp;

// Stand-in for the in-app billing helper: no billing service is used. It always answers unpaid:
// setup and every purchase report "billing unavailable".

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    // Response 3: billing unavailable.
    private static final IabResult UNPAID = new IabResult(3, "Billing service unavailable");

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(UNPAID);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(UNPAID, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
