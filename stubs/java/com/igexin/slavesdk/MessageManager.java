package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Stand-in for the push SDK's entry point (the push service itself is not rebuilt; see the README).
 * After {@link #initialize(Context)} it hands the app one client id, derived from the device, as a
 * broadcast {@link #ACTION_CLIENT_ID} to the app's own package, extra {@link #EXTRA_CLIENT_ID}.
 * It delivers no messages.
 */
public class MessageManager {

	public static final String ACTION_CLIENT_ID = "com.igexin.slavesdk.action.CLIENT_ID";
	public static final String EXTRA_CLIENT_ID = "clientid";

	private static MessageManager instance;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String clientId = Integer.toHexString((context.getPackageName() + ":" + androidId).hashCode());
		Intent intent = new Intent(ACTION_CLIENT_ID);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_CLIENT_ID, clientId);
		context.sendBroadcast(intent);
	}
}
