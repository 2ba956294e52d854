// Stand-in for Firebase Cloud Messaging's service: a message arrives as a start intent instead of
// from the messaging server. An intent with a "token" extra delivers a new token; any other intent
// is a message built from its extras ("from", "title", "body", and every other string extra as
// data).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Called when a message is received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when a new token is generated. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent.getStringExtra("token");
        if (token != null) {
            onNewToken(token);
        } else {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.equals("from") && !key.equals("title")
                        && !key.equals("body")) {
                    data.put(key, (String) value);
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data,
                    extras.getString("title"), extras.getString("body")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
