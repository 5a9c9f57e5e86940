package com.onesignal;

import org.json.JSONObject;

/** Plain stand-in (push service not rebuilt): a notification and its payload. */
public class OSNotification {
    public OSNotificationPayload payload;

    OSNotification(JSONObject additionalData) {
        payload = new OSNotificationPayload(additionalData);
    }
}
