package p6;

/**
 * A listener for updates and errors.
 */
public interface c_2 {

  /**
   * Called when an error occurs.
   *
   * @param error {@link l_2} representing the error
   */
  void a(l_2 error);

  /**
   * Called when an update arrives.
   *
   * @param configUpdate {@link b_2} object representing the update
   */
  void b(b_2 configUpdate);
}
