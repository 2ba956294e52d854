/*
 * Carries an int status code along with the message, cause and Code passed to
 * FirebaseRemoteConfigException, and a() returns it. Three constructors take the status from the
 * caller, and the one taking only a message and Code stores -1.
 */
package p6;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

/** An exception that carries a status code, or -1 where none was given. */
public class o_2 extends FirebaseRemoteConfigException {

  private final int n;

  public o_2(int statusCode, String detailMessage) {
    super(detailMessage);
    this.n = statusCode;
  }

  public o_2(int statusCode, String detailMessage, Throwable cause) {
    super(detailMessage, cause);
    this.n = statusCode;
  }

  public o_2(String detailMessage, FirebaseRemoteConfigException.Code remoteConfigErrorCode) {
    super(detailMessage, remoteConfigErrorCode);
    this.n = -1;
  }

  public o_2(
      int statusCode,
      String detailMessage,
      FirebaseRemoteConfigException.Code remoteConfigErrorCode) {
    super(detailMessage, remoteConfigErrorCode);
    this.n = statusCode;
  }

  public int a() {
    return n;
  }
}
