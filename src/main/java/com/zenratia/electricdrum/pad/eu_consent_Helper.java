package com.zenratia.electricdrum.pad;

/**
 * Constants read by the screens: the AdMob interstitial unit id, the in-app product id that
 * removes ads, and the asset path of the Roboto font.
 */
public class eu_consent_Helper {

    public static final String admob_interstial_ad_id = "YOUR_ADMOB_INTERSTITIAL_AD_ID";

    public static final String remove_ads_sku = "remove_ads";

    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";

}
