package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Small working replacement for the GCM client library's intent service (no registry serves the
 * library). GCMRegistrar starts the app's subclass with a registration result; any other intent is
 * a received push. Each is handed to the matching callback.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (!REGISTRATION.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (intent.hasExtra("error")) {
			onError(context, intent.getStringExtra("error"));
		} else if (intent.hasExtra("unregistered")) {
			onUnregistered(context, intent.getStringExtra("unregistered"));
		} else {
			onRegistered(context, intent.getStringExtra("registration_id"));
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
