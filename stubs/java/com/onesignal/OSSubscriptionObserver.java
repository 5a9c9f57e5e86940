package com.onesignal;

/** Plain stand-in (push service not rebuilt): told when this device subscribes. */
public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
