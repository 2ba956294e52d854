/*
 * Holds one compile-time int constant; editing it takes effect only after recompiling code that
 * reads it.
 */
package app.resids.group3;

public abstract class ResourceIdsGroup3 {
  public static final int resourceId = 0x7f120047;
}
