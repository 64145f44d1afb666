/*
 * Wraps the WeChat open SDK as a lazily created singleton. init builds and registers the IWXAPI
 * and registers it again on each refresh broadcast. login sends an auth request, and loginComplete
 * turns the result from WXEntryActivity into JSON for the current SDK manager. init must run
 * before login, because iwxapi stays null until then.
 */
package com.zendano.azalea.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.zendano.sdk.AzaleaSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinSDK {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Created on the first getInstance call; getInstance has no locking.
     */
    private static WeixinSDK instance;
    public IWXAPI iwxapi;

    public static WeixinSDK getInstance() {
        if (instance == null) {
            instance = new WeixinSDK();
        }
        return instance;
    }

    public void init() {
        iwxapi = WXAPIFactory.createWXAPI(AzaleaSdk.context, APP_ID, true);
        iwxapi.registerApp(APP_ID);
        // Registers the same APP_ID again each time the refresh broadcast arrives; the receiver is
        // never unregistered here.
        AzaleaSdk.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                iwxapi.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public void login() {
        // Without the client installed, only a toast is shown and loginComplete is never called
        // for this attempt.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(AzaleaSdk.context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            //发起登录请求
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            iwxapi.sendReq(req);
        }
    }

    /**
     * Sends e.g. {"code":0,"token":<auth code>} on success; the JSON puts here cannot fail for an
     * int and a string key.
     */
    public void loginComplete(int code, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Needs AzaleaSdk.currentManager to be set, or this throws a NullPointerException.
        AzaleaSdk.currentManager.loginComplete(jsonObject.toString());
    }
}
