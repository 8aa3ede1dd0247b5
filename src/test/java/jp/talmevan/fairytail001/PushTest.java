/*
 * Each test opens a fresh game activity, then drives IkinaGCM and GCMIntentService with intents
 * delivered by hand. Results are checked in three places: the "FTPushSwitch" preferences, log
 * entries tagged "Unity", and the notification under tag "SS", id 0. Registration answers through
 * started services, so runStartedServices must follow registGCM before the saved id can be read.
 */
package jp.talmevan.fairytail001;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The plugin's jobs, run as Unity and Android join them: the game activity, IkinaGCM, GCM, GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Replaced before every test by openGame.
	 */
	private Activity game;

	@Before
	public void openGame() {
		// Opening it makes it UnityPlayer.currentActivity.
		game = Robolectric.setupActivity(UnityPlayerActivity.class);
	}

	/** Runs each service that the code asked Android to start. */
	private void runStartedServices() {
		Intent started;
		while ((started = shadowOf(game.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		}
	}

	/**
	 * Delivers one push as a GCM receive intent and returns the notification it posted, or null if
	 * none.
	 */
	private Notification push(String message) {
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears earlier notifications so a null result means this push posted nothing, rather
		// than finding one left from an earlier call.
		nm.cancelAll();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Message", message);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		return shadowOf(nm).getNotification("SS", 0);
	}

	/**
	 * Collects the message texts of every log entry under the given tag, in logging order.
	 */
	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
		return out;
	}

	private SharedPreferences prefs() {
		return game.getSharedPreferences("FTPushSwitch", Context.MODE_PRIVATE);
	}

	@Test
	public void registeringSavesTheIdAndSendsItToUnity() {
		IkinaGCM.registGCM(game, "GCM", "OnRegId", "OnMsg", "1234567890");
		runStartedServices();
		// The registration id is saved under "PUSHKEY", and the push switch is turned on.
		String id = prefs().getString("PUSHKEY", null);
		assertNotNull(id);
		assertTrue(prefs().getBoolean("PushSwitch", false));
		assertTrue(logs("Unity").contains("GCM.OnRegId(" + id + ")"));
	}

	@Test
	public void anEmptySenderIdIsAnErrorAndSavesNothing() {
		IkinaGCM.registGCM(game, "GCM", "OnRegId", "OnMsg", "");
		runStartedServices();
		// The registrar answers an empty sender id with error INVALID_SENDER, which reaches
		// onError and its log line.
		assertTrue(logs(GCMIntentService.m_Tag).contains("on_error. errorId : INVALID_SENDER"));
		assertNull(prefs().getString("PUSHKEY", null));
		assertTrue(logs("Unity").isEmpty());
	}

	@Test
	public void aPushPostsANotificationThatOpensTheGame() {
		Notification n = push("Title@@Body");
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(game.getResources().getIdentifier("ico_topbar", "drawable", game.getPackageName()), n.icon);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());

		// A message without "@@" still posts, with "FairyTail" as its title.
		assertEquals("FairyTail", push("Body").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// An empty or missing message posts nothing.
		assertNull(push(""));
		assertNull(push(null));
	}

	@Test
	public void aPushReachesTheRunningGame() {
		IkinaGCM.registGCM(game, "GCM", "OnRegId", "OnMsg", "1234567890");
		// No services are run here: the OnMsg callback is reached from registGCM's arguments
		// alone.
		push("Title@@Body");
		assertTrue(logs("Unity").contains("GCM.OnMsg(Title@@Body)"));
	}

	@Test
	public void thePushSwitchTurnsNotificationsOffAndOn() {
		IkinaGCM.ChangePushSwitch(false);
		assertNull(push("Title@@Body"));
		IkinaGCM.ChangePushSwitch(true);
		assertNotNull(push("Title@@Body"));
	}

	@Test
	public void onlyTheFirstPushInTheWindowSoundsOrVibrates() {
		// The first push sounds, and a second one soon after is silent and does not vibrate.
		assertNotNull(push("one").sound);
		Notification quiet = push("two");
		assertNull(quiet.sound);
		assertNull(quiet.vibrate);

		// Clearing the limit lets the third push alert again; with the ringer set to vibrate, it
		// vibrates with vibPattern and has no sound.
		IkinaGCM.DelHandHeldLimit();
		((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		Notification vibrating = push("three");
		assertArrayEquals(GCMIntentService.vibPattern, vibrating.vibrate);
		assertNull(vibrating.sound);
	}

	@Test
	public void unregisteringDropsTheRegisteredId() {
		IkinaGCM.registGCM(game, "GCM", "OnRegId", "OnMsg", "1234567890");
		runStartedServices();
		IkinaGCM.unRegistGCM(game, 0);
		runStartedServices();
		// The expected id is read from PUSHKEY after unregistering, so this passes only if PUSHKEY
		// still holds the id the registrar dropped.
		assertTrue(logs(GCMIntentService.m_Tag).contains("onUnregistered. regId : " + prefs().getString("PUSHKEY", null)));
	}
}
