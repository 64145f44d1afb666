package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game engine that runs the game's scripts. It only keeps the callbacks that the
 * app registers, so that a run can play the game's side with callFromGame, and logs what the app
 * sends to the game.
 */
public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    private final Map<String, ExternalInterface> externalInterfaces = new HashMap<>();
    private final FrameLayout rootFrameLayout;

    /**
     * A native function that the game's scripts call by name with a message.
     */
    public interface ExternalInterface {
        void callback(String message);
    }

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public void setExternalInterface(String name, ExternalInterface externalInterface) {
        externalInterfaces.put(name, externalInterface);
    }

    /**
     * What the game's scripts do to call native code.
     */
    public void callFromGame(String name, String message) {
        externalInterfaces.get(name).callback(message);
    }

    public void initialize(String url) {
        Log.i(TAG, "initialize " + url);
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void callExternalInterface(String name, String value) {
        Log.i(TAG, "callExternalInterface " + name + " " + value);
    }
}
