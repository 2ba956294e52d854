package p6;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

/**
 * An exception used to signal a throttled fetch.
 */
public class m_2 extends FirebaseRemoteConfigException {

  private final long n;

  /**
   * Uses the fixed message "Fetch was throttled." with the given end time.
   */
  public m_2(long throttleEndTime) {
    this("Fetch was throttled.", throttleEndTime);
  }

  public m_2(String detailMessage, long throttleEndTime) {
    super(detailMessage);
    this.n = throttleEndTime;
  }
}
