package p6;

import java.util.Set;

/**
 * A config update: the keys whose values changed.
 */
public class b_2 {

  private final Set<String> a;

  public b_2(Set<String> updatedKeys) {
    this.a = updatedKeys;
  }

  /**
   * Returns the keys whose values changed.
   */
  public Set<String> a() {
    return a;
  }
}
