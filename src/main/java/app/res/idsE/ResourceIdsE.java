package app.res.idsE;

/**
 * Inlined at compile time, so callers keep old values until recompiled.
 */
public abstract class ResourceIdsE {
    public static final int menuId = 2131296821;
}
