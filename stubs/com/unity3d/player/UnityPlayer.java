package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player (the engine is not part of this build). UnitySendMessage logs what
 * the scene's scripts would receive, under the tag "UnityPlayer", as "gameObject.method(params)".
 */
public class UnityPlayer {

    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String methodName, String params) {
        Log.i(TAG, gameObject + "." + methodName + "(" + params + ")");
    }
}
