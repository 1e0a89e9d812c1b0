/*
 * Gives the Material checkbox widget style a local name for default styling.
 */
package app.ui.resids;

import com.google.android.material.R;

public abstract class StyleIds {
    public static final int checkBoxDefaultStyle = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
}
