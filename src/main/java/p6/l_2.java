package p6;

/**
 * Base of the remote config exceptions; carries an error code, UNKNOWN where none was given.
 */
public class l_2 extends Exception {

  private final a_2 code;

  public l_2(String detailMessage) {
    this(detailMessage, a_2.UNKNOWN);
  }

  public l_2(String detailMessage, Throwable cause) {
    this(detailMessage, cause, a_2.UNKNOWN);
  }

  public l_2(String detailMessage, a_2 code) {
    super(detailMessage);
    this.code = code;
  }

  public l_2(String detailMessage, Throwable cause, a_2 code) {
    super(detailMessage, cause);
    this.code = code;
  }

  /** Error codes. */
  public enum a_2 {
    UNKNOWN,
    CONFIG_UPDATE_STREAM_ERROR,
    CONFIG_UPDATE_MESSAGE_INVALID,
    CONFIG_UPDATE_NOT_FETCHED,
    CONFIG_UPDATE_UNAVAILABLE
  }
}
