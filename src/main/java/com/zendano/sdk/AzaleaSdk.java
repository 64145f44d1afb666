/*
 * Static state shared by the SDK classes: the active manager, the Egret bridge to the game, the
 * host activity and platform identifiers, all assigned elsewhere.
 */
package com.zendano.sdk;

import android.app.Activity;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class AzaleaSdk {
    public static DefaultSdkManager currentManager;
    public static EgretNativeAndroid nativeAndroid;
    public static Activity context;
    public static final String TAG = "Azalea";
    public static int platformId = 0;
    public static int subPlatformId = 0;
    public static String platformName = "azalea_default";
}
