package p6;

/**
 * A Firebase Remote Config value.
 */
public interface q_2 {

  /**
   * Gets the value as an integer.
   *
   */
  int a();

  /**
   * Gets the value as a double.
   *
   */
  double b();

  /**
   * Gets the value as a String.
   *
   */
  String c();

  /**
   * Gets the value as a long.
   *
   */
  public long d();

  /**
   * Gets the value as a boolean.
   *
   */
  boolean e();

}
