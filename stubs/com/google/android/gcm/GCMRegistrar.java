package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Small working replacement for the GCM client library's registrar and the GCM service behind it
 * (neither can be had here). register issues a registration id made from the package and the sender
 * id, and unregister drops it; each answers by starting the app's GCMIntentService, as GCM does.
 */
public final class GCMRegistrar {
	private static final String PREFS = "com.google.android.gcm";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("GCM needs API level 8, found " + Build.VERSION.SDK_INT);
		}
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static void register(Context context, String senderId) {
		Intent reply = reply(context);
		if (TextUtils.isEmpty(senderId)) {
			reply.putExtra("error", "INVALID_SENDER");
		} else {
			String id = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + senderId).getBytes()).toString();
			prefs(context).edit().putString("regId", id).commit();
			reply.putExtra("registration_id", id);
		}
		context.startService(reply);
	}

	public static void unregister(Context context) {
		String id = prefs(context).getString("regId", "");
		prefs(context).edit().remove("regId").commit();
		context.startService(reply(context).putExtra("unregistered", id));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static Intent reply(Context context) {
		return new Intent(GCMBaseIntentService.REGISTRATION)
				.setClassName(context, context.getPackageName() + ".GCMIntentService");
	}
}
