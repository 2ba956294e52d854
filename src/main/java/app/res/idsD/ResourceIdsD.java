/*
 * Holds one int constant, named as a drawable identifier, in an abstract class.
 */
package app.res.idsD;

public abstract class ResourceIdsD {
    public static final int logoDrawableId = 2131230845;
}
