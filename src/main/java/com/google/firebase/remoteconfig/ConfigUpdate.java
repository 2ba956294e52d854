package com.google.firebase.remoteconfig;

import java.util.Set;

/**
 * A config update: the keys whose values changed.
 */
public class ConfigUpdate {

  private final Set<String> updatedKeys;

  public ConfigUpdate(Set<String> updatedKeys) {
    this.updatedKeys = updatedKeys;
  }

  /**
   * Returns the keys whose values changed.
   */
  public Set<String> getUpdatedKeys() {
    return updatedKeys;
  }
}
