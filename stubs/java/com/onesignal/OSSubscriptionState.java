package com.onesignal;

/** Plain stand-in (push service not rebuilt): whether this device is subscribed, and its id. */
public class OSSubscriptionState {
    private final boolean subscribed;
    private final String userId;

    OSSubscriptionState(boolean subscribed, String userId) {
        this.subscribed = subscribed;
        this.userId = userId;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    /** The device's lasting id, or null until it has subscribed. */
    public String getUserId() {
        return userId;
    }
}
