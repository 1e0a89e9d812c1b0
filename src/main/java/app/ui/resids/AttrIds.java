/*
 * Gives Material theme attribute ids local names; callers resolve them against the current theme.
 */
package app.ui.resids;

import com.google.android.material.R;

public abstract class AttrIds {
    public static final int checkBoxStyle = R.attr.checkboxStyle;
    public static final int activatedColor = R.attr.colorControlActivated;
    public static final int foregroundColor = R.attr.colorOnSurface;
    public static final int backgroundColor = R.attr.colorSurface;
}
