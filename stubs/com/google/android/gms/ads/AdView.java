package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads SDK's banner view: an empty view that shows no ad and makes
// no network call.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
