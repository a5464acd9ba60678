package com.calneto.jock.common;

public class CommonDefine {
    /**
     * Placement id string; in the shown code initView reads it only to log it.
     */
    public static final String SDK_KEY_FACEBOOK = "YOUR_FACEBOOK_PLACEMENT_ID";
}
