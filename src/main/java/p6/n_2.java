package p6;

/**
 * Provides a status code.
 */
public interface n_2 {
  /**
   * Returns the status code; this interface sets no range or sentinel.
   */
  int a();
}
