package p6;

/** Settings for fetching configs. */
public class p_2 {

  private final long a;
  private final long b;

  /**
   * Copies both primitive values, so later builder changes never affect a built instance.
   */
  private p_2(b_2 builder) {
    a = builder.a;
    b = builder.b;
  }

  /**
   * Returns the fetch connection timeout.
   */
  public long a() {
    return a;
  }

  /**
   * Returns the minimum interval between fetches.
   */
  public long b() {
    return b;
  }

  /** A builder class for {@link p_2} settings. */
  public static class b_2 {

    /**
     * Default timeout is 60; d() rejects only negatives, so zero is accepted.
     */
    private long a = 60L;

    /**
     * Default minimum interval comes from constant j of the internal m_2, not from p6.m_2.
     */
    private long b = com.google.firebase.remoteconfig.internal.m_2.j;

    /**
     * Sets the fetch connection timeout.
     *
     * @param fetchTimeoutInSeconds Desired timeout of fetch requests.
     * @throws IllegalArgumentException if fetchTimeoutInSeconds is negative.
     */
    public b_2 d(long fetchTimeoutInSeconds) {
      if (fetchTimeoutInSeconds < 0) {
        throw new IllegalArgumentException(
            String.format(
                "Fetch connection timeout has to be a non-negative number. %d is an "
                    + "invalid argument",
                fetchTimeoutInSeconds));
      }
      this.a = fetchTimeoutInSeconds;
      return this;
    }

    /**
     * Sets the minimum interval between fetches.
     *
     * @param minimumFetchInterval the minimum interval
     * @throws IllegalArgumentException if the specified interval is negative.
     */
    public b_2 e(long minimumFetchInterval) {
      if (minimumFetchInterval < 0) {
        throw new IllegalArgumentException(
            "Minimum interval between fetches has to be a non-negative number. "
                + minimumFetchInterval
                + " is an invalid argument");
      }
      this.b = minimumFetchInterval;
      return this;
    }

    /** Builds a {@link p_2} object using provided values, or defaults. */
    public p_2 c() {
      // Each call builds a fresh instance from the current values, so one builder can be reused.
      return new p_2(this);
    }
  }
}
