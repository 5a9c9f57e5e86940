package com.onesignal;

import org.json.JSONObject;

/** Plain stand-in (push service not rebuilt): an opened notification, as its handler reads it. */
public class OSNotificationOpenResult {
    public OSNotification notification;

    OSNotificationOpenResult(JSONObject additionalData) {
        notification = new OSNotification(additionalData);
    }
}
