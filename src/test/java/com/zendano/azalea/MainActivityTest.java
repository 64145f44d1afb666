/*
 * Runs MainActivity under Robolectric and plays the game's side by calling the registered
 * callbacks through callFromGame on the engine that onCreate stored in AzaleaSdk. Results are read
 * back from the lines that EgretNativeAndroid and ReYunGame write to the log. Each assertion
 * therefore lists the whole sequence of lines under one tag, in order, starting with what startup
 * wrote. The permission and WeChat flows are also driven from the other side, by feeding results
 * to the activity and to WXEntryActivity.
 */
package com.zendano.azalea;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zendano.azalea.wxapi.WXEntryActivity;
import com.zendano.sdk.AzaleaSdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each job as the game starts it: through MainActivity and the calls that the game's scripts make
 * into native code.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the lines startup writes: INIT under ReYunGame during setup, and LOAD under
     * EgretNativeAndroid from initialize(Common.INIT_URL).
     */
    static final String INIT = "initWithKeyAndChannelId YOUR_REYUN_APP_ID azalea_default";
    static final String LOAD = "initialize http://azalea/game/index.html";
    /**
     * Order matters here, because the request is compared as an ordered list and grant results are
     * matched to it by index.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<MainActivity> controller;
    private EgretNativeAndroid game;

    @Before
    public void startApp() {
        // setup() runs onCreate, so the static AzaleaSdk.nativeAndroid read next is the engine
        // built for this test's activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = AzaleaSdk.nativeAndroid;
    }

    /**
     * What a stand-in logged: "EgretNativeAndroid" for what the game receives, "ReYunGame" for
     * what the tracking SDK was given.
     */
    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void startInitialisesTrackingAndLoadsTheGame() {
        assertEquals(asList(INIT), logs("ReYunGame"));
        assertEquals(asList(LOAD), logs("EgretNativeAndroid"));
    }

    private static String role(boolean isNew, String lastKey) {
        // lastKey names the key that carries the flag, so role(true, "\"new\"") ends with
        // "new":true and has no isNew key.
        return "{\"command\":\"setRoleInfo\",\"name\":\"Ann\",\"gs_id\":3,\"gold\":10,\"user_id\":7,\"age\":20,\"roleId\":42,\"level\":5," + lastKey + ":" + isNew + "}";
    }

    @Test
    public void roleInfoRegistersNewRolesAndLogsIn() {
        game.callFromGame("doSdkCommand", role(true, "\"isNew\""));
        game.callFromGame("doSdkCommand", role(false, "\"isNew\""));
        game.callFromGame("doSdkCommand", role(true, "\"new\""));
        // Only the first call, with isNew true, registers; isNew false and a flag under another
        // key both log in. The fields map as roleId 42 to account, gs_id 3 to server, level 5, age
        // 20 and name Ann. The account type is blank, which gives the double space, and gold and
        // user_id appear in neither line.
        assertEquals(asList(INIT,
                "setRegisterWithAccountID 42  O 20 3 Ann",
                "setLoginWithAccountID 42 5 3 Ann O 20",
                "setLoginWithAccountID 42 5 3 Ann O 20"), logs("ReYunGame"));
    }

    @Test
    public void customEventSendsDataAsStrings() {
        game.callFromGame("doSdkCommand", "{\"command\":\"customEvent\",\"evt\":\"battle\",\"data\":{\"level\":5,\"won\":true}}");
        game.callFromGame("doSdkCommand", "{\"command\":\"customEvent\",\"evt\":\"battle\",\"data\":\"won\"}");
        game.callFromGame("doSdkCommand", "{\"command\":\"share\",\"evt\":\"battle\",\"data\":{}}");
        // Only the object data is tracked, with its values printed through the map's toString.
        // String data and the share command write nothing under ReYunGame.
        assertEquals(asList(INIT, "setEvent battle {level=5, won=true}"), logs("ReYunGame"));
    }

    @Test
    public void weChatLoginAnswersTheGame() {
        game.callFromGame("login", "");
        // When WeChat is not installed, a toast is shown and the game gets no answer.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(LOAD), logs("EgretNativeAndroid"));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "auth-code";
        entry.onResp(ok);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.code = "ignored";
        entry.onResp(cancelled);
        // The successful response sends code 0 with its auth code as the token. The cancelled one
        // sends -2 and an empty token, dropping its code.
        assertEquals(asList(LOAD,
                "callExternalInterface loginComplete {\"code\":0,\"token\":\"auth-code\"}",
                "callExternalInterface loginComplete {\"code\":-2,\"token\":\"\"}"), logs("EgretNativeAndroid"));
    }

    @Test
    public void storagePermissionIsAnswered() {
        MainActivity activity = controller.get();
        game.callFromGame("requestPermission", "");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(asList(STORAGE), asList(request.requestedPermissions));
        assertEquals(asList(LOAD), logs("EgretNativeAndroid"));

        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Any denied permission answers 0, and all granted answers 1.
        assertEquals(asList(LOAD, "callExternalInterface responsePermission 0", "callExternalInterface responsePermission 1"), logs("EgretNativeAndroid"));

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        game.callFromGame("requestPermission", "");
        // Once the permissions are granted, no new request is made (the last request is still the
        // same object) and the game is answered 1 at once.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(asList(LOAD, "callExternalInterface responsePermission 0", "callExternalInterface responsePermission 1", "callExternalInterface responsePermission 1"), logs("EgretNativeAndroid"));
    }

    @Test
    public void exitEndsTracking() {
        controller.destroy();
        // Destroying the activity calls exit on the manager, which ends tracking.
        assertEquals(asList(INIT, "exitSdk"), logs("ReYunGame"));
    }
}
