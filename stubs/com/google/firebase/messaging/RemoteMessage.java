// Stand-in for Firebase Cloud Messaging's remote message: the sender, the data payload and the
// notification part, as delivered to FirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** A message with no title and no body has no notification part. */
    public RemoteMessage(String from, Map<String, String> data, String title, String body) {
        this.from = from;
        this.data = data;
        notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    /** Returns the sender. */
    public String getFrom() {
        return from;
    }

    /** Returns the data payload. */
    public Map<String, String> getData() {
        return data;
    }

    /** Returns the notification part, or null when there is none. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** Returns the body. */
        public String getBody() {
            return body;
        }

        /** Returns the title. */
        public String getTitle() {
            return title;
        }
    }
}
