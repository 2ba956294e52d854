/*
 * Holds one compile-time int constant, read statically; the abstract class cannot be instantiated
 * directly.
 */
package app.resids.group4;

public abstract class ResourceIdsGroup4 {
  public static final int resourceId = 0x7f09010e;
}
