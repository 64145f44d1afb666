/*
 * Bridges the game, running in the Egret native runtime, to platform services. init starts version
 * management, analytics and WeChat. doSdkCommand dispatches JSON commands from the game to role
 * tracking or custom events, and login and loginComplete carry the WeChat login round trip. The
 * permission pair asks for storage access and answers the game with "1" or "0" through
 * callExternalInterface. AzaleaSdk.context and AzaleaSdk.nativeAndroid must be set before any
 * call.
 */
package com.zendano.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zendano.azalea.R;
import com.zendano.azalea.VersionManager;
import com.zendano.azalea.wxapi.WeixinSDK;
import com.reyun.sdk.ReYunGame;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSdkManager {
    /**
     * Created on the first setRoleInfo and then reused, so each later call overwrites the same
     * fields.
     */
    private RoleBean roleBean;

    public void init() {
        // reyunId is only logged here; ReyunManager.init reads the same resource again.
        String reyunId = AzaleaSdk.context.getString(R.string.reyun_app_id);
        VersionManager.getInstance().init(AzaleaSdk.context, AzaleaSdk.nativeAndroid);
        Log.i(Common.TAG, "热云key=" + reyunId);
        ReyunManager.getInstance().init();
        // Must come before any login call, which uses the iwxapi this creates.
        WeixinSDK.getInstance().init();
    }

    public void exit() {
        ReYunGame.exitSdk();
    }

    /**
     * Expects e.g. {"command":"customEvent","evt":"pay","data":{"amount":"6"}}. An unknown command
     * is ignored, and malformed JSON or a missing key only prints a stack trace.
     */
    public void doSdkCommand(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String command = jsonObject.getString("command");
            switch (command) {
                case "setRoleInfo":
                    setRoleInfo(jsonObject);
                    break;
                case "customEvent":
                    String evtKey = jsonObject.getString("evt");
                    JSONObject data = jsonObject.getJSONObject("data");
                    ReyunManager.getInstance().setRYEvent(evtKey, data);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or wrongly typed key stops at that field: the setters before it stay applied and
     * no analytics call is made.
     */
    private void setRoleInfo(JSONObject roleJson) {
        Log.d(Common.TAG, "setRoleinfo.........");
        if (roleBean == null) {
            roleBean = new RoleBean();
        }
        try {
            roleBean.setName(roleJson.getString("name"));
            roleBean.setGsId(roleJson.getInt("gs_id"));
            roleBean.setGold(roleJson.getInt("gold"));
            roleBean.setUserId(roleJson.getInt("user_id"));
            roleBean.setAge(roleJson.getInt("age"));
            roleBean.setId(roleJson.getInt("roleId"));
            roleBean.setLevel(roleJson.getInt("level"));
            boolean isNew = roleJson.getBoolean("isNew");
            // A new role is reported as a registration before the login report, with an empty
            // account type and gender O.
            if (isNew) {
                ReyunManager.getInstance().setRegisterWithAccountID(String.valueOf(roleBean.getId()), "", ReYunGame.Gender.O, String.valueOf(roleBean.getAge()), String.valueOf(roleBean.getGsId()), roleBean.getName());
            }
            ReyunManager.getInstance().setLoginWithAccountID(String.valueOf(roleBean.getId()), roleBean.getLevel(), String.valueOf(roleBean.getGsId()), roleBean.getName(), ReYunGame.Gender.O, String.valueOf(roleBean.getAge()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void login() {
        WeixinSDK.getInstance().login();
    }

    public void loginComplete(String msg) {
        // msg is the JSON string built by WeixinSDK.loginComplete.
        AzaleaSdk.nativeAndroid.callExternalInterface("loginComplete", msg);
    }

    public void requestPermission() {
        Log.d(Common.TAG, "requestPermission ");
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // When every permission is already granted, the game is answered at once.
        boolean allGranted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(AzaleaSdk.context,p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            Log.d(Common.TAG, "responsePermission ");
            AzaleaSdk.nativeAndroid.callExternalInterface("responsePermission", "1");
        } else {
            // The answer comes later through onRequestPermissionsResult, which does not check
            // request code 1.
            ActivityCompat.requestPermissions(AzaleaSdk.context,permissions,1);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // "1" only when every permission was granted; a cancelled request has no results.
        String granted = grantResults.length > 0 ? "1" : "0";
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = "0";
            }
        }
        AzaleaSdk.nativeAndroid.callExternalInterface("responsePermission", granted);
    }
}
