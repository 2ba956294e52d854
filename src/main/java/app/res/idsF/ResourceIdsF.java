/*
 * Holds three int constants, named as color identifiers, in an abstract class.
 */
package app.res.idsF;

public abstract class ResourceIdsF {
    public static final int colorPrimaryId = 2131165339;
    public static final int colorAccentId = 2131165340;
    public static final int colorTextId = 2131165341;
}
