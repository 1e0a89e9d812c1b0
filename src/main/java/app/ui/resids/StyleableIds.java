/*
 * Gives Material styleable arrays and their attribute indices local names, for reading text
 * appearance, letter spacing and checkbox attributes from a TypedArray.
 */
package app.ui.resids;

import com.google.android.material.R;

public abstract class StyleableIds {
    /**
     * Each index constant below is a position within this array, so it must be read from a
     * TypedArray obtained with this same array; for example TEXT_APPEARANCE_TEXT_SIZE is
     * meaningless against checkBox.
     */
    public static final int[] TEXT_APPEARANCE = R.styleable.TextAppearance;
    public static final int TEXT_APPEARANCE_TEXT_SIZE = R.styleable.TextAppearance_android_textSize;
    public static final int TEXT_APPEARANCE_TEXT_COLOR = R.styleable.TextAppearance_android_textColor;
    public static final int TEXT_APPEARANCE_TEXT_COLOR_LINK = R.styleable.TextAppearance_android_textColorLink;
    public static final int TEXT_APPEARANCE_TEXT_COLOR_HINT = R.styleable.TextAppearance_android_textColorHint;
    public static final int TEXT_APPEARANCE_TEXT_STYLE = R.styleable.TextAppearance_android_textStyle;
    public static final int TEXT_APPEARANCE_TYPEFACE = R.styleable.TextAppearance_android_typeface;
    /**
     * FONT_FAMILY reads the app-namespace fontFamily and FONT_FAMILY_FALLBACK the
     * android:fontFamily of the same array.
     */
    public static final int TEXT_APPEARANCE_FONT_FAMILY = R.styleable.TextAppearance_fontFamily;
    public static final int TEXT_APPEARANCE_FONT_FAMILY_FALLBACK = R.styleable.TextAppearance_android_fontFamily;
    public static final int TEXT_APPEARANCE_TEXT_ALL_CAPS = R.styleable.TextAppearance_textAllCaps;
    public static final int TEXT_APPEARANCE_SHADOW_COLOR = R.styleable.TextAppearance_android_shadowColor;
    public static final int TEXT_APPEARANCE_SHADOW_DX = R.styleable.TextAppearance_android_shadowDx;
    public static final int TEXT_APPEARANCE_SHADOW_DY = R.styleable.TextAppearance_android_shadowDy;
    public static final int TEXT_APPEARANCE_SHADOW_RADIUS = R.styleable.TextAppearance_android_shadowRadius;

    /**
     * Letter spacing lives in a separate Material array, so it needs its own obtain call.
     */
    public static final int[] LETTER_SPACING_APPEARANCE = R.styleable.MaterialTextAppearance;
    public static final int LETTER_SPACING_APPEARANCE_LETTER_SPACING = R.styleable.MaterialTextAppearance_android_letterSpacing;

    /**
     * Checkbox attributes come from the MaterialCheckBox array and pair only with the two indices
     * that follow.
     */
    public static final int[] checkBox = R.styleable.MaterialCheckBox;
    public static final int checkBoxButtonTint = R.styleable.MaterialCheckBox_buttonTint;
    public static final int checkBoxUseMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
}
