/*
 * Stand-in for the OneSignal SDK's opened-notification result (push service, not rebuilt): just
 * the notification.payload.additionalData that the app reads.
 */
package com.onesignal;

import org.json.JSONObject;

/**
 * Only additionalData exists; the real payload also has title, body and more.
 */
public class OSNotificationOpenResult {

    public final Notification notification;

    OSNotificationOpenResult(JSONObject additionalData) {
        notification = new Notification(additionalData);
    }

    public static class Notification {
        public final Payload payload;

        Notification(JSONObject additionalData) {
            payload = new Payload(additionalData);
        }
    }

    public static class Payload {
        public final JSONObject additionalData;

        Payload(JSONObject additionalData) {
            this.additionalData = additionalData;
        }
    }
}
