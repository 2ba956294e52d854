// Stand-in for Firebase Remote Config's internal fetch handler constants.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {

    /** Default minimum interval between fetches: 12 hours, in seconds. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12L * 60 * 60;
}
