/*
 * Each call writes one info line under the ReYunGame tag with its arguments joined by spaces,
 * which the tests read back.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the ReYun tracking SDK, which sends these calls to its maker's server. Here each
 * call is only logged with its arguments.
 */
public class ReYunGame {
    private static final String TAG = "ReYunGame";

    public enum Gender {
        O
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setEvent(String eventName, Map<String, String> extra) {
        Log.i(TAG, "setEvent " + eventName + " " + extra);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age, String serverId, String roleName) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId + " " + accountType + " " + gender + " " + age + " " + serverId + " " + roleName);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName, Gender gender, String age) {
        Log.i(TAG, "setLoginWithAccountID " + accountId + " " + level + " " + serverId + " " + roleName + " " + gender + " " + age);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
