package p6;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

/**
 * Adds no state or behaviour; every constructor passes its arguments unchanged to the matching
 * FirebaseRemoteConfigException constructor.
 */
public class k_2 extends FirebaseRemoteConfigException {

  public k_2(String detailMessage) {
    super(detailMessage);
  }

  public k_2(String detailMessage, Throwable cause) {
    super(detailMessage, cause);
  }

  public k_2(
      String detailMessage, FirebaseRemoteConfigException.Code remoteConfigErrorCode) {
    super(detailMessage, remoteConfigErrorCode);
  }

  public k_2(
      String detailMessage,
      Throwable cause,
      FirebaseRemoteConfigException.Code remoteConfigErrorCode) {
    super(detailMessage, cause, remoteConfigErrorCode);
  }
}
