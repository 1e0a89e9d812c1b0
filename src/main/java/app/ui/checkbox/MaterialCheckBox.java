/*
 * A checkbox that applies the material theme overlay, reads an optional button tint and a
 * use-theme-colors flag from its attributes, and can tint its button from theme colors. When the
 * flag is on and no tint was set, onAttachedToWindow builds a four-state tint list from the
 * theme's activated, foreground and background colors, built once and cached.
 */
package app.ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import app.text2.TextAppearanceUtils;
import app.ui.resids.AttrIds;
import app.ui.resids.StyleIds;
import app.ui.resids.StyleableIds;

public class MaterialCheckBox extends AppCompatCheckBox {

    private static final int DEF_STYLE_RES = StyleIds.checkBoxDefaultStyle;
    /**
     * Rows pair with the colors array by index; ColorStateList picks the first row matching the
     * view's state, so the order matters.
     */
    private static final int[][] COLOR_STATES =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    private ColorStateList materialThemeColors;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.checkBoxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        // Replaces the parameter with the overlay-wrapped context so attributes resolve against
        // the overlay theme.
        context = getContext();

        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        StyleableIds.checkBox,
                        defStyleAttr,
                        DEF_STYLE_RES
                );

        if (a.hasValue(StyleableIds.checkBoxButtonTint)) {
            // An explicit tint is applied now; it also stops onAttachedToWindow from applying the
            // theme colors.
            CompoundButtonCompat.setButtonTintList(
                    this, TextAppearanceUtils.readColorStateList(context, a, StyleableIds.checkBoxButtonTint));
        }
        useMaterialThemeColors = a.getBoolean(StyleableIds.checkBoxUseMaterialThemeColors, false);
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColors == null) {
            int activatedColor = MaterialColors.getColor(this, AttrIds.activatedColor);
            int foregroundColor = MaterialColors.getColor(this, AttrIds.foregroundColor);
            int backgroundColor = MaterialColors.getColor(this, AttrIds.backgroundColor);

            int[][] states = COLOR_STATES;
            int[] colors = new int[states.length];

            // layer draws the second color over the background at the given alpha: enabled checked
            // is the full activated color, enabled unchecked is foreground at 54%, and both
            // disabled states are foreground at 38%.
            colors[0] = MaterialColors.layer(backgroundColor, activatedColor, 1.0f);
            colors[1] = MaterialColors.layer(backgroundColor, foregroundColor, 0.54f);
            colors[2] = MaterialColors.layer(backgroundColor, foregroundColor, 0.38f);
            colors[3] = MaterialColors.layer(backgroundColor, foregroundColor, 0.38f);

            materialThemeColors = new ColorStateList(states, colors);
        }
        return materialThemeColors;
    }


    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();

        // Apply the theme tint only if no button tint was set explicitly.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColor) {
        this.useMaterialThemeColors = useMaterialThemeColor;
        // Passing false sets the tint to null, which also drops a tint read from attributes.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
