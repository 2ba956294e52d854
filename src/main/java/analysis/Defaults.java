/*
 * Holds a single shared Integer constant, DEFAULT_VALUE, set to 383.
 */
package analysis;

public abstract class Defaults {
    public static final Integer DEFAULT_VALUE = 383;
}
