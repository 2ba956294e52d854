package analysis;

import net.gallatia.laprimitiva.R;

/**
 * Stored by name under FONT_STYLE; Medium is the default.
 */
public enum FontStyle {
    Small(R.style.FontStyle_Small),
    Medium(R.style.FontStyle_Medium),
    Large(R.style.FontStyle_Large);

    private final int styleRes;

    FontStyle(int styleRes) {
        this.styleRes = styleRes;
    }

    /**
     * The theme overlay applied before setContentView.
     */
    public int getStyleRes() {
        return styleRes;
    }
}
