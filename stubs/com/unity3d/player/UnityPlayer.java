package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here: it knows the running game
 * activity and logs, under the tag "Unity", each message that a Unity script would receive.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String obj, String method, String arg) {
		Log.i("Unity", obj + "." + method + "(" + arg + ")");
	}
}
