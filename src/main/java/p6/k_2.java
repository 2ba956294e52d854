package p6;

/**
 * Adds no state or behaviour; every constructor passes its arguments unchanged to the matching l_2
 * constructor.
 */
public class k_2 extends l_2 {

  public k_2(String detailMessage) {
    super(detailMessage);
  }

  public k_2(String detailMessage, Throwable cause) {
    super(detailMessage, cause);
  }

  public k_2(
      String detailMessage, l_2.a_2 remoteConfigErrorCode) {
    super(detailMessage, remoteConfigErrorCode);
  }

  public k_2(
      String detailMessage,
      Throwable cause,
      l_2.a_2 remoteConfigErrorCode) {
    super(detailMessage, cause, remoteConfigErrorCode);
  }
}
