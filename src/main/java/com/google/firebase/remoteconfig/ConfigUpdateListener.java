package com.google.firebase.remoteconfig;

/**
 * A listener for updates and errors.
 */
public interface ConfigUpdateListener {

  /**
   * Called when an error occurs.
   *
   * @param error {@link FirebaseRemoteConfigException} representing the error
   */
  void onError(FirebaseRemoteConfigException error);

  /**
   * Called when an update arrives.
   *
   * @param configUpdate {@link ConfigUpdate} object representing the update
   */
  void onUpdate(ConfigUpdate configUpdate);
}
