/*
 * Drives the plugin end to end under Robolectric, much as the hosts would. It opens the game
 * activity, registers for pushes, runs each service that registration started, then delivers one
 * push whose text comes from the "message" system property. Finally it prints what Unity was sent
 * and which notification was posted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import jp.talmevan.fairytail001.GCMIntentService;
import jp.talmevan.fairytail001.IkinaGCM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the hosts' part and no more. The game opens and registers as a Unity script
 * would, Android runs what the plugin starts, and GCM delivers one push.
 * Run: mvn -q -Pexample test -Dmessage="Title@@Body"
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		// setupActivity runs onCreate, so the game becomes UnityPlayer.currentActivity before
		// registration.
		Activity game = Robolectric.setupActivity(UnityPlayerActivity.class);
		IkinaGCM.registGCM(game, "PushManager", "OnRegistered", "OnPush", "1234567890");
		Intent started;
		// Robolectric only records started services, so each queued intent is handed to a
		// GCMIntentService by hand until the queue returns null.
		while ((started = shadowOf(game.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		}
		// The default applies when -Dmessage is absent; "@@" splits title from text.
		String message = System.getProperty("message", "FairyTail@@A new quest is waiting");
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Message", message);
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity received: " + item.msg);
		}
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by tag "SS" and id 0, as the tests do; null when no notification was posted,
		// for example when the push switch is off or the message is empty.
		Notification n = shadowOf(nm).getNotification("SS", 0);
		System.out.println(n == null ? "No notification posted"
				: "Notification posted: title \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ "\", text \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
	}
}
