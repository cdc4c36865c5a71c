package com.google.ads.mediation.admob;

// Stand-in for the Google Mobile Ads SDK's AdMob adapter: an empty class, used only as the key
// of a network extras bundle.

public class AdMobAdapter {
}
