// Stand-in for Google Cloud Messaging's client (GoogleCloudMessaging): register makes a registration id
// locally from the sender id and the package; a push arrives as a com.google.android.c2dm.intent.RECEIVE
// broadcast whose extras are the message, and getMessageType reads its "message_type" extra.
package com.google.android.gms.gcm;

import java.io.IOException;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		// A new object per call, while the library keeps one instance.
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IOException("no sender id");
		return senderIds[0] + ":" + mContext.getPackageName();
	}

	/** "gcm" for a RECEIVE broadcast without a message_type extra, that extra otherwise; null for any other intent. */
	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
			return null;
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
