/*
 * Shared constants: a storage root, the game's start page and a log tag.
 */
package com.zendano.sdk;

public class Common {
    public static final String RES_ROOT = "/sdcard/Android/data/";
    public static final String INIT_URL = "http://azalea/game/index.html";
    public static final String TAG = "Azalea";
}
