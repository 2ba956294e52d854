/*
 * Holds two int constants, named as drawable identifiers, in an abstract class.
 */
package app.res.idsB;

public abstract class ResourceIdsB {
    public static final int iconDrawableId = 2131230847;
    public static final int bannerDrawableId = 2131230848;
}
