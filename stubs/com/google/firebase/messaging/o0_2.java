// Stand-in for Firebase Cloud Messaging's remote message: the sender, the data payload and the
// notification part, as delivered to FirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Map;

public class o0_2 {

    private final String from;
    private final Map<String, String> data;
    private final a_2 notification;

    /** A message with no title and no body has no notification part. */
    public o0_2(String from, Map<String, String> data, String title, String body) {
        this.from = from;
        this.data = data;
        notification = (title == null && body == null) ? null : new a_2(title, body);
    }

    /** Returns the sender. */
    public String p() {
        return from;
    }

    /** Returns the data payload. */
    public Map<String, String> l() {
        return data;
    }

    /** Returns the notification part, or null when there is none. */
    public a_2 y() {
        return notification;
    }

    /** The notification part of a message. */
    public static class a_2 {

        private final String title;
        private final String body;

        a_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** Returns the body. */
        public String a() {
            return body;
        }

        /** Returns the title. */
        public String c() {
            return title;
        }
    }
}
