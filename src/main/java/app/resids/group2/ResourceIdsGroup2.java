/*
 * Holds one compile-time int constant, which the Java compiler inlines into every class that reads
 * it.
 */
package app.resids.group2;

public abstract class ResourceIdsGroup2 {
  public static final int resourceId = 0x7f080096;
}
