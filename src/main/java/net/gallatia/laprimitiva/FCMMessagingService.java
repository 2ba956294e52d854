/*
 * Handles Firebase Cloud Messaging events: each incoming message becomes a local notification, and
 * each new registration token is reported to a remote registration endpoint. A new token is stored
 * and the app then subscribes to a configured topic. Only when that subscription succeeds is a
 * send scheduled three seconds later on the main thread, and the send reads whichever token is
 * stored at that moment. The send builds a GET URL from the token, the app language and the
 * getAndroidId value, then runs it on a new thread, where the response is only logged. For a
 * message, a data code that maps to a localized string is shown first; if there is none, the
 * notification payload is used; if that is missing too, an empty text is posted.
 */
package net.gallatia.laprimitiva;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import analysis.AppState;

/** FirebaseService for Firebase Cloud Messaging.*/
public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = FCMMessagingService.class.getName();
    /**
     * An instance field, read from AppState when the service object is created.
     */
    private final boolean DEBUG = AppState.debug;

    /**
     * Newest token from onNewToken(); read only when the delayed send runs, so a later token
     * replaces an earlier one.
     */
    private String token;

    /**
     * Called when the FCM topic subscription completes.
     */
    private void onTopicSubscribed(Task<Void> task) {
        // A failed subscription drops the token send until the next onNewToken.
        if (!task.isSuccessful()) {
            if (DEBUG) Log.d(TAG, "FCM: FCM topic subscription FAILED");
            return;
        }
        // The send is delayed 3000 ms and posted to the main looper; the network work runs on the
        // thread that sendRegistrationToServer starts.
        if (DEBUG) Log.d(TAG, "FCM: FCM topic subscribed");
        (new android.os.Handler(Looper.getMainLooper())).postDelayed(
                () -> sendStoredToken(), 3000);
    }

    /**
     * Fetch url.
     */
    private void fetchUrl(String sURL) {
        // Makes a blocking GET with 8-second connect and read timeouts, so it must run off the
        // main thread, where Android forbids network calls.
        HttpURLConnection connection = null;
        try {
            // Make URL data
            URL url = new URL(sURL);
            if (DEBUG) Log.d(TAG, "sURL:" + sURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);

            // Only a 200 response is read. Its lines are joined without separators and used only
            // for debug logging, and any other code is ignored.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                StringBuilder sbResponse = new StringBuilder();
                String sResponse;
                while ((sResponse = br.readLine()) != null) {
                    sbResponse.append(sResponse);
                }
                if (DEBUG) Log.d(TAG, sbResponse.toString());
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a timeout, is logged and swallowed with no
            // retry.
            if (DEBUG) Log.d(TAG, "e:" + e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Return notification icon id.
     */
    private int getNotificationIcon() {
        return R.drawable.ic_fcm;
    }

    /**
     * Send notification to intent.
     */
    private void sendNotification(String sMsg, String sTitle) {
        // The channel id comes from resources, so every notification shares one channel.
        long lWhen = System.currentTimeMillis();
        String channelId = getResources().getString(R.string.default_notification_channel_id);
        Uri notifSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Pattern in milliseconds: wait 100, vibrate 100, pause 200.
        long[] lArrVibrationPattern = new long[]{100, 100, 200};

        Intent notifIntent = new Intent(this, MainActivity.class);
        // Brings an existing MainActivity forward by clearing the activities above it, instead of
        // stacking a new instance.
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE is available from API 23, and older versions pass no flags. Request code
        // 0 with the same intent makes every call resolve to the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, notifIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notifIntent,
                    0);
        }

        Notification notification;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Nothing is posted when no NotificationManager is returned.
        if (notificationManager != null) {
            // API 26 and later require a channel. Re-creating an existing channel id does not
            // change its sound or vibration, so those settings take effect only on first creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel nc = new NotificationChannel(
                        channelId, getResources().getString(R.string.fcm_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                nc.enableVibration(true);
                nc.setVibrationPattern(lArrVibrationPattern);
                nc.setShowBadge(true);
                nc.setSound(notifSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                nc.canShowBadge();
                notificationManager.createNotificationChannel(nc);
                nc.setDescription(sMsg);

                notification = new Notification.Builder(this, channelId)
                        .setAutoCancel(true)
                        .setContentTitle(sTitle)
                        .setChannelId(channelId)
                        .setContentText(sMsg)
                        .setContentIntent(pendingIntent)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.fcm_color))
                        .setSmallIcon(getNotificationIcon())
                        .setWhen(lWhen)
                        .build();
            } else {
                notification = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(sTitle)
                        .setContentText(sMsg)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(getNotificationIcon())
                        .setWhen(lWhen)
                        .setSound(notifSoundUri)
                        .build();
            }

            // The fixed id 1 makes each new notification replace the previous one.
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Sends the token to the registration server.
     */
    private void sendRegistrationToServer(String regToken) {
        // Each query value is URL-encoded, and the request runs on a new thread because fetchUrl
        // blocks.
        String sURL = "https://register.example/android/laprimitiva/admin/regAndroid.php?"
                + "regid=" + Uri.encode(regToken)
                + "&lang=" + Uri.encode(((MyApp) getApplication()).getLanguage())
                + "&user=" + Uri.encode(((MyApp) getApplication()).getAndroidId());
        (new Thread(() -> fetchUrl(sURL))).start();
    }

    /**
     * Called when message is received by FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (DEBUG) Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Becomes true once a data code resolves to a string, which then skips both fallbacks
        // below.
        boolean bHasData = false;
        if (remoteMessage.getData().size() > 0) {
            if (DEBUG) Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Resources res = getResources();

            String sCode = remoteMessage.getData().get("code");
            if (sCode != null) {
                if (DEBUG) Log.d(TAG, "code: " + sCode);

                // Example: code "7" looks up string fcm_msg_7; an unmatched name gives id 0, and
                // counts as no code.
                String sLanguageMsgId = "fcm_msg_" + sCode;
                int iResId = res.getIdentifier(sLanguageMsgId, "string", getPackageName());
                if (iResId != 0) {
                    String sMsg = res.getString(iResId);
                    if (DEBUG) Log.d(TAG, "sMsg: " + sMsg);

                    sendNotification(sMsg, res.getString(R.string.app_name));

                    bHasData = true;
                }
            }
        }
        // The notification payload is used only when no data code resolved; a message with neither
        // still posts a notification with empty text and the app name as its title.
        if (remoteMessage.getNotification() != null && !bHasData) {
            if (DEBUG) Log.d(TAG, "Message Notification Body: " +
                    remoteMessage.getNotification().getBody());

            sendNotification(
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getNotification().getTitle());
        } else if (!bHasData) {
            sendNotification("", getResources().getString(R.string.app_name));
        }
    }

    /**
     * Called when FCM token is generated.
     */
    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        if (DEBUG) Log.d(TAG, "onNewToken:" + newToken);
        // Stored before subscribing, so the delayed send that follows the subscription reads this
        // value or a newer one.
        token = newToken;
        FirebaseMessaging.getInstance()
                .subscribeToTopic(getString(R.string.fcm_topic))
                .addOnCompleteListener(task -> onTopicSubscribed(task));
    }

    /**
     * Reads the token field when the delayed task runs, not when it was scheduled.
     */
    private void sendStoredToken() {
        sendRegistrationToServer(token);
    }
}
