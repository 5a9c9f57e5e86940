package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plain stand-in for the OneSignal push service, which is not rebuilt here. It sends and shows
 * no notifications. It gives this device a lasting id (a UUID made once and kept in
 * SharedPreferences), reports the subscription to its observers, and lets a notification be
 * opened through {@link #openNotification(JSONObject)}, which calls the registered
 * NotificationOpenedHandler.
 */
public class OneSignal {

    /** SharedPreferences file and key that keep this device's id. */
    public static final String PREFS = "onesignal_stub";
    public static final String KEY_USER_ID = "user_id";

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static final Handler principal = new Handler(Looper.getMainLooper());
    private static final List<OSSubscriptionObserver> observers = new ArrayList<>();
    private static NotificationOpenedHandler openedHandler;
    private static String userId;
    private static boolean subscribed;
    private static int generacion;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * A device that already has its id is subscribed at once. Otherwise the id is made and
         * kept now, and the subscription completes on the main thread, where the observers
         * added by then are told of it.
         */
        public void init() {
            final int gen;
            final String nuevo;
            synchronized (OneSignal.class) {
                gen = ++generacion;
                openedHandler = handler;
                observers.clear();
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String guardado = prefs.getString(KEY_USER_ID, null);
                if (guardado != null) {
                    userId = guardado;
                    subscribed = true;
                    return;
                }
                userId = null;
                subscribed = false;
                nuevo = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_USER_ID, nuevo).apply();
            }
            principal.post(new Runnable() {
                @Override
                public void run() {
                    suscribir(gen, nuevo);
                }
            });
        }
    }

    private static void suscribir(int gen, String id) {
        List<OSSubscriptionObserver> avisar;
        OSSubscriptionState antes;
        synchronized (OneSignal.class) {
            if (gen != generacion || subscribed) return;
            antes = new OSSubscriptionState(false, null);
            userId = id;
            subscribed = true;
            avisar = new ArrayList<>(observers);
        }
        OSSubscriptionStateChanges cambios = new OSSubscriptionStateChanges(antes, new OSSubscriptionState(true, id));
        for (OSSubscriptionObserver observer : avisar) {
            observer.onOSSubscriptionChanged(cambios);
        }
    }

    public static synchronized void addSubscriptionObserver(OSSubscriptionObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(subscribed, userId));
    }

    /**
     * Opens a notification carrying the given additional data: the handler set through
     * setNotificationOpenedHandler receives it on the main thread (at once when called there).
     */
    public static void openNotification(JSONObject additionalData) {
        final NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = openedHandler;
        }
        if (handler == null) return;
        final OSNotificationOpenResult result = new OSNotificationOpenResult(additionalData);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.notificationOpened(result);
        } else {
            principal.post(new Runnable() {
                @Override
                public void run() {
                    handler.notificationOpened(result);
                }
            });
        }
    }
}
