/*
 * Tests the messaging service by delivering intents whose extras carry a message's data, then
 * reading what the notification manager holds. A "code" with a matching string replaces the title
 * and body with app strings; with no code, or a code without a string, the sent title and body are
 * shown. A "token" extra leads to a registration request to the feed.
 */
package net.gallatia.laprimitiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class FCMMessagingServiceTest extends AppTest {

    private static void deliver(Intent message) {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is pointed at the service class, then create and one start command with id 1
        // run it, and idle runs what it queued on the main looper.
        Robolectric.buildService(FCMMessagingService.class, message.setClass(app, FCMMessagingService.class))
                .create().startCommand(0, 1);
        idle();
    }

    private static Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must exist, so posting twice fails here; calling posted again
        // just reads that same one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void aMessageWithACodePostsItsString() {
        // A title is sent only to show it is ignored when the code has a string.
        deliver(new Intent().putExtra("code", "2").putExtra("title", "ignored"));
        Notification notification = posted();
        assertEquals("The draw statistics have been updated.", shadowOf(notification).getContentText());
        assertEquals("Draw Results 6/49", shadowOf(notification).getContentTitle());
    }

    @Test
    public void aMessageWithoutACodePostsItsNotification() {
        deliver(new Intent().putExtra("title", "Draw 33").putExtra("body", "Results are in."));
        assertEquals("Results are in.", shadowOf(posted()).getContentText());
        assertEquals("Draw 33", shadowOf(posted()).getContentTitle());
    }

    @Test
    public void aCodeWithoutAStringPostsTheNotification() {
        // Code 99 has no string, so the body is shown as sent.
        deliver(new Intent().putExtra("code", "99").putExtra("title", "Draw 34").putExtra("body", "New draw."));
        assertEquals("New draw.", shadowOf(posted()).getContentText());
    }

    @Test
    public void aNewTokenReachesTheRegistrationServer() throws Exception {
        deliver(new Intent().putExtra("token", "token-1"));
        // The token is sent three seconds after the topic subscription completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // waitFor returns after about five seconds whether or not the request came, so the
        // assertion below is the real check.
        waitFor(() -> feed.requests().stream().anyMatch(r -> r.contains("regAndroid.php?regid=token-1&lang=en&user=")));
        assertTrue(feed.requests().stream().anyMatch(r -> r.contains("regAndroid.php?regid=token-1&lang=en&user=")));
    }
}
