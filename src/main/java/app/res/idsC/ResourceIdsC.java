/*
 * Holds three int constants, named as layout identifiers, in an abstract class.
 */
package app.res.idsC;

public abstract class ResourceIdsC {
    public static final int layoutMainId = 2131296480;
    public static final int layoutListId = 2131296721;
    public static final int layoutItemId = 2131296823;
}
