/*
 * Lazily created singleton that forwards analytics calls to ReYunGame. init starts it with the app
 * key and AzaleaSdk.platformName as the channel. setRYEvent turns a JSON object into a string map
 * for a custom event, and the register and login methods pass role details through. Every method
 * does nothing while useReyun is false.
 */
package com.zendano.sdk;

import android.util.Log;

import com.zendano.azalea.R;
import com.reyun.sdk.ReYunGame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReyunManager {
    private static ReyunManager reyunManager = null;
    public boolean useReyun = true;

    public static ReyunManager getInstance() {
        if (reyunManager == null) {
            reyunManager = new ReyunManager();
        }
        return reyunManager;
    }

    public void init() {
        if (useReyun) {
            String reyunId = AzaleaSdk.context.getString(R.string.reyun_app_id);
            Log.i(Common.TAG, "热云key=" + reyunId);
            ReYunGame.initWithKeyAndChannelId(AzaleaSdk.context, reyunId, AzaleaSdk.platformName);
        }
    }

    public void setRYEvent(String key, JSONObject data) {
        if (useReyun) {
            // Stays null when data is null, so the event is sent without parameters.
            Map<String, String> map = null;
            if (data != null) {
                map = new HashMap<>();
                try {
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String jKey = iterator.next();
                        // Android's org.json getString returns numbers and booleans as text, so
                        // {"amount":6} becomes amount=6; a failing key stops the loop, but the
                        // event is still sent with the entries read so far.
                        map.put(jKey, data.getString(jKey));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ReYunGame.setEvent(key, map);
        }
    }

    public void setRegisterWithAccountID(String accountid, String accountType, ReYunGame.Gender gender, String age, String serverId, String roleName) {
        if (useReyun) {
            ReYunGame.setRegisterWithAccountID(accountid, accountType, gender, age, serverId, roleName);
        }
    }

    public void setLoginWithAccountID(String accountId, int level, String serverid, String roleName, ReYunGame.Gender gender, String age) {
        if (useReyun) {
            ReYunGame.setLoginWithAccountID(accountId, level, serverid, roleName, gender, age);
        }
    }
}
