/*
 * Groups four int string identifiers as compile-time constants in an abstract holder class.
 */
package app.res.idsA;

public abstract class ResourceIdsA {
    public static final int titleStringId = 2131951625;
    public static final int messageStringId = 2131952182;
    public static final int buttonStringId = 2131952194;
    public static final int cancelStringId = 2131952195;
}
