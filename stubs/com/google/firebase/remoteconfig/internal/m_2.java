// Stand-in for Firebase Remote Config's internal fetch handler constants.
package com.google.firebase.remoteconfig.internal;

public class m_2 {

    /** Default minimum interval between fetches: 12 hours, in seconds. */
    public static final long j = 12L * 60 * 60;
}
