package com.brarolia.cardpress.utils;

/**
 * Bundle keys shared by the code that writes and reads fragment arguments.
 */
public class Constants {

    public static final String KEY_LAYOUT_ID = "layout_id";
    public static final String KEY_WEB_URL = "web_url";

}
