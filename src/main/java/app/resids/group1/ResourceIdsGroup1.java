/*
 * Holds two compile-time int constants; referencing classes inline them, so changing either needs
 * callers recompiled.
 */
package app.resids.group1;

public abstract class ResourceIdsGroup1 {
  public static final int firstResourceId = 0x7f090199;
  public static final int secondResourceId = 0x7f090219;
}
