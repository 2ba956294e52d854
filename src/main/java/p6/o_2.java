package p6;

/** An exception that carries a status code, or -1 where none was given. */
public class o_2 extends l_2 {

  private final int n;

  public o_2(int statusCode, String detailMessage) {
    super(detailMessage);
    this.n = statusCode;
  }

  public o_2(int statusCode, String detailMessage, Throwable cause) {
    super(detailMessage, cause);
    this.n = statusCode;
  }

  /**
   * No status code is given here, so -1 is stored to mark its absence.
   */
  public o_2(String detailMessage, l_2.a_2 remoteConfigErrorCode) {
    super(detailMessage, remoteConfigErrorCode);
    this.n = -1;
  }

  public o_2(
      int statusCode, String detailMessage, l_2.a_2 remoteConfigErrorCode) {
    super(detailMessage, remoteConfigErrorCode);
    this.n = statusCode;
  }

  /**
   * Returns -1 after the constructor without a status code, otherwise the code passed in.
   */
  public int a() {
    return n;
  }
}
