package com.google.firebase.remoteconfig;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/** Settings for fetching configs. */
public class FirebaseRemoteConfigSettings {

  private final long fetchTimeout;
  private final long minimumInterval;

  /**
   * Copies both primitive values, so later builder changes never affect a built instance.
   */
  private FirebaseRemoteConfigSettings(Builder builder) {
    fetchTimeout = builder.fetchTimeout;
    minimumInterval = builder.minimumInterval;
  }

  /**
   * Returns the fetch connection timeout.
   */
  public long getFetchTimeoutInSeconds() {
    return fetchTimeout;
  }

  /**
   * Returns the minimum interval between fetches.
   */
  public long getMinimumFetchIntervalInSeconds() {
    return minimumInterval;
  }

  /** A builder class for {@link FirebaseRemoteConfigSettings} settings. */
  public static class Builder {

    /**
     * Default timeout is 60; only negatives are rejected, so zero is accepted.
     */
    private long fetchTimeout = 60L;

    /**
     * Default minimum interval comes from the internal ConfigFetchHandler.
     */
    private long minimumInterval = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

    /**
     * Sets the fetch connection timeout.
     *
     * @param fetchTimeoutInSeconds Desired timeout of fetch requests.
     * @throws IllegalArgumentException if fetchTimeoutInSeconds is negative.
     */
    public Builder setFetchTimeoutInSeconds(long fetchTimeoutInSeconds) {
      if (fetchTimeoutInSeconds < 0) {
        throw new IllegalArgumentException(
            String.format(
                "Fetch connection timeout has to be a non-negative number. %d is an "
                    + "invalid argument",
                fetchTimeoutInSeconds));
      }
      this.fetchTimeout = fetchTimeoutInSeconds;
      return this;
    }

    /**
     * Sets the minimum interval between fetches.
     *
     * @param minimumFetchInterval the minimum interval
     * @throws IllegalArgumentException if the specified interval is negative.
     */
    public Builder setMinimumFetchIntervalInSeconds(long minimumFetchInterval) {
      if (minimumFetchInterval < 0) {
        throw new IllegalArgumentException(
            "Minimum interval between fetches has to be a non-negative number. "
                + minimumFetchInterval
                + " is an invalid argument");
      }
      this.minimumInterval = minimumFetchInterval;
      return this;
    }

    /** Builds a {@link FirebaseRemoteConfigSettings} object using provided values, or defaults. */
    public FirebaseRemoteConfigSettings build() {
      // Each call builds a fresh instance from the current values, so one builder can be reused.
      return new FirebaseRemoteConfigSettings(this);
    }
  }
}
