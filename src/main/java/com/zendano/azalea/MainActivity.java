/*
 * Connects the Android launcher to the game engine. onCreate fills the static fields of AzaleaSdk,
 * builds a DefaultSdkManager, registers four named callbacks, then starts the engine and shows its
 * view. Each callback passes a call from the game's scripts to the current manager, except
 * setAppInfo, which goes to the VersionManager singleton. Permission results and destruction are
 * passed to the manager the same way.
 */
package com.zendano.azalea;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zendano.sdk.AzaleaSdk;
import com.zendano.sdk.Common;
import com.zendano.sdk.DefaultSdkManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The launcher. Sets up AzaleaSdk, hands the game's calls into native code to the managers and
 * shows the game.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and nativeAndroid first, as the managers' init() needs them
        AzaleaSdk.context = this;
        AzaleaSdk.nativeAndroid = new EgretNativeAndroid(this);
        AzaleaSdk.currentManager = new DefaultSdkManager();
        AzaleaSdk.currentManager.init();
        // The callbacks are registered before initialize(...), so every name exists by the time
        // the engine starts.
        setExternalInterfaces();
        AzaleaSdk.nativeAndroid.initialize(Common.INIT_URL);
        setContentView(AzaleaSdk.nativeAndroid.getRootFrameLayout());
    }

    /**
     * Each callback reads AzaleaSdk.currentManager when it runs, not when it is registered, so
     * replacing the manager later redirects all of them. The login and requestPermission callbacks
     * ignore the message.
     */
    private void setExternalInterfaces() {
        AzaleaSdk.nativeAndroid.setExternalInterface("login", new EgretNativeAndroid.ExternalInterface() {
            @Override
            public void callback(String message) {
                AzaleaSdk.currentManager.login();
            }
        });
        AzaleaSdk.nativeAndroid.setExternalInterface("doSdkCommand", new EgretNativeAndroid.ExternalInterface() {
            @Override
            public void callback(String message) {
                AzaleaSdk.currentManager.doSdkCommand(message);
            }
        });
        AzaleaSdk.nativeAndroid.setExternalInterface("requestPermission", new EgretNativeAndroid.ExternalInterface() {
            @Override
            public void callback(String message) {
                AzaleaSdk.currentManager.requestPermission();
            }
        });
        AzaleaSdk.nativeAndroid.setExternalInterface("setAppInfo", new EgretNativeAndroid.ExternalInterface() {
            @Override
            public void callback(String message) {
                VersionManager.getInstance().setAppInfo(message);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manager gets every result, whatever the request code.
        AzaleaSdk.currentManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The manager exits before super.onDestroy() runs.
        AzaleaSdk.currentManager.exit();
        super.onDestroy();
    }
}
