/*
 * Lists the calls an SDK manager offers the game; DefaultSdkManager has the same methods but does
 * not declare this interface.
 */
package com.zendano.sdk;

import android.support.annotation.NonNull;

public interface ISdKManager {
    void init();
    void exit();
    void doSdkCommand(String command);
    void login();
    void loginComplete(String message);
    void requestPermission();
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
