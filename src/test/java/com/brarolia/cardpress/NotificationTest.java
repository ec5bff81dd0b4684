/*
 * Checks that a tapped notification reaches the app's handler, which starts MainActivity with the
 * post id from pid and the reorder-to-front flag, and that a missing pid or no data at all gives
 * pid 0.
 */
package com.brarolia.cardpress;

import android.content.Intent;

import com.brarolia.cardpress.activities.MainActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NotificationTest extends AppTest {

    @Test
    public void aTappedNotificationOpensMainWithItsPidOrZero() throws Exception {
        OneSignal.notificationTapped(new JSONObject("{\"pid\": 102}"));
        Intent main = started(MainActivity.class);
        // The default -1 tells a missing extra apart from a stored 0.
        assertEquals(102, main.getIntExtra("pid", -1));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        OneSignal.notificationTapped(new JSONObject("{\"title\": \"no pid\"}"));
        assertEquals(0, started(MainActivity.class).getIntExtra("pid", -1));
        OneSignal.notificationTapped(null);
        assertEquals(0, started(MainActivity.class).getIntExtra("pid", -1));
    }
}
