// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: the host sets
// currentActivity, and the game object that would receive a message is not here, so
// UnitySendMessage prints it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Unity calls the named method on that game object. This stub only prints the three values,
     * separated by spaces.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println(gameObject + " " + methodName + " " + message);
    }
}
