/*
 * Sends the push broadcasts to the app's receiver and checks both effects. An action 10002
 * broadcast carrying a client id makes the next login send that id, which the server saves as
 * teacher 1's push_key. An action 10001 broadcast carrying a JSON payload posts a notification:
 * its title and text come from the payload, and tapping it opens MainActivity. The client-id
 * broadcast is delivered and the main looper idled before the login is submitted.
 */
package com.example.teacher.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.teacher.MainActivity;
import com.example.teacher.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The push SDK's broadcasts: the client id goes to the next login, a payload becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void storesClientIdForLoginAndNotifiesPayload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.igexin.sdk.action.teacher").putExtra("action", 10002).putExtra("clientid", "cid-4711"));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // login form is submitted and the id is there to be sent.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.submit(TestSupport.typeLogin(TestSupport.MOBILE, TestSupport.PASSWORD));
        assertEquals("cid-4711", TestSupport.server.school.find("teachers", "1").get("push_key").getAsString());

        // ASCII text: the receiver decodes with the platform charset, which a JVM need not set to UTF-8
        String payload = "{\"title\":\"Leave request\",\"message\":\"Mingming stays home tomorrow\",\"Id\":\"5\"}";
        context.sendBroadcast(new Intent("com.igexin.sdk.action.teacher").putExtra("action", 10001).putExtra("payload", payload.getBytes("US-ASCII")));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Leave request", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Mingming stays home tomorrow", shadowOf(shown.get(0)).getContentText());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The same payload is sent a second time; the first notification's tap intent must still
        // be live afterwards, not cancelled by the repeat.
        context.sendBroadcast(new Intent("com.igexin.sdk.action.teacher").putExtra("action", 10001).putExtra("payload", payload.getBytes("US-ASCII")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(shown.get(0).contentIntent).isCanceled());
    }
}
