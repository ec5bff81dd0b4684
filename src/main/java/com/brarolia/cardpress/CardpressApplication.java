package com.brarolia.cardpress;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.brarolia.cardpress.activities.MainActivity;

import org.json.JSONObject;

public class CardpressApplication extends Application {

    private RequestQueue requestQueue;

    /** The one request queue for every download of the app's run, made on first use. */
    public RequestQueue requestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the OneSignal library
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        /**
         * Opens MainActivity when a notification is tapped, passing along the "pid" value
         * from the notification's additional data (0 if absent).
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject data = result.notification.payload.additionalData;
            // pid stays 0 when the payload has no additional data or no numeric "pid", so
            // MainActivity always receives the extra.
            int pid = 0;
            if (data != null) {
                pid = data.optInt("pid", 0);
                if (pid != 0) {
                    Log.i("OneSignalExample", "pid set with value: " + pid);
                }
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
            // second one. NEW_TASK is needed because this start comes from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pid", pid);
            startActivity(intent);
        }
    }

}
