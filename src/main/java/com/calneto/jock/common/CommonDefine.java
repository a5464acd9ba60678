package com.calneto.jock.common;

public class CommonDefine {
    /**
     * Placement id string; initView logs it and requests the interstitial ad with it.
     */
    public static final String SDK_KEY_FACEBOOK = "YOUR_FACEBOOK_PLACEMENT_ID";
}
