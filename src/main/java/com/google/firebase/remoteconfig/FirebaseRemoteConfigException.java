package com.google.firebase.remoteconfig;

/**
 * Base of the remote config exceptions; carries an error code, UNKNOWN where none was given.
 */
public class FirebaseRemoteConfigException extends Exception {

  private final Code code;

  public FirebaseRemoteConfigException(String detailMessage) {
    this(detailMessage, Code.UNKNOWN);
  }

  public FirebaseRemoteConfigException(String detailMessage, Throwable cause) {
    this(detailMessage, cause, Code.UNKNOWN);
  }

  public FirebaseRemoteConfigException(String detailMessage, Code code) {
    super(detailMessage);
    this.code = code;
  }

  public FirebaseRemoteConfigException(String detailMessage, Throwable cause, Code code) {
    super(detailMessage, cause);
    this.code = code;
  }

  /** Error codes. */
  public enum Code {
    UNKNOWN,
    CONFIG_UPDATE_STREAM_ERROR,
    CONFIG_UPDATE_MESSAGE_INVALID,
    CONFIG_UPDATE_NOT_FETCHED,
    CONFIG_UPDATE_UNAVAILABLE
  }
}
