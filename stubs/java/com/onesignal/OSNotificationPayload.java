package com.onesignal;

import org.json.JSONObject;

/** Plain stand-in (push service not rebuilt): the data a notification carries. */
public class OSNotificationPayload {
    public JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
