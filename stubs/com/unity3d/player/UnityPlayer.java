/*
 * Stand-in for the Unity engine's UnityPlayer: the activity Unity runs in, and the message
 * channel to the game's scripts. A message is logged under tag "Unity" as
 * "<gameObject>.<method> <text>".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs here, where Unity calls the method on the named GameObject.
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}
