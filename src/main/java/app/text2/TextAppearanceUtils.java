/*
 * Static helpers that read text appearance and other styled attributes. They build a
 * TextAppearance from a style reference, classify the configured font scale, and read colours,
 * drawables and pixel sizes. For colours and drawables, the AppCompat resource lookup comes first,
 * with a fallback to the array's own value. TextAppearance uses indexIfHasValue and
 * readColorStateList from here.
 */
package app.text2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;
import app.ui.resids.StyleableIds;

public abstract class TextAppearanceUtils {
  /**
   * Returns hasValueIndex when that attribute is set, else targetIndex whether or not it is set.
   */
  static int indexIfHasValue(TypedArray array, int hasValueIndex, int targetIndex) {
    return array.hasValue(hasValueIndex) ? hasValueIndex : targetIndex;
  }

  @Nullable
  public static TextAppearance readTextAppearance(Context context, TypedArray values, int index) {
    // Null when the attribute is absent or is not a resource reference.
    if (values.hasValue(index)) {
      int appearanceResId = values.getResourceId(index, 0);
      if (appearanceResId != 0) {
        return new TextAppearance(context, appearanceResId);
      }
    }
    return null;
  }

  public static float getFontScale(Context context) {
    return context.getResources().getConfiguration().fontScale;
  }

  public static boolean isFontScaleLarge(Context context) {
    float fontScale = getFontScale(context);
    // Thresholds are inclusive: a scale of exactly 1.3 is large and 2.0 is extra large, and any
    // extra-large scale is also large.
    return fontScale >= 1.3f;
  }

  public static boolean isFontScaleExtraLarge(Context context) {
    float fontScale = getFontScale(context);
    return fontScale >= 2.0f;
  }

  /**
   * Returns defaultSize when the style id is 0 or the style has no text size.
   */
  public static int resolveDimensionPixelSize(
          Context context, int styleId, int defaultSize) {
        if (styleId == 0) {
            return defaultSize;
        }
        TypedArray appearance =
                context.obtainStyledAttributes(styleId, StyleableIds.TEXT_APPEARANCE);
        TypedValue value = new TypedValue();
        final boolean hasValue =
                appearance.getValue(
                        StyleableIds.TEXT_APPEARANCE_TEXT_SIZE, value);
        appearance.recycle();
        if (!hasValue) {
            return defaultSize;
        }
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Sp values are scaled by density alone, ignoring the user's font scale: 14sp at density
        // 2.0 gives 28 px whatever fontScale is. Other units use the standard dimension
        // conversion.
        if (complexUnitOf(value) == TypedValue.COMPLEX_UNIT_SP) {
            return Math.round(
                    TypedValue.complexToFloat(value.data) * displayMetrics.density);
        } else {
            return TypedValue.complexToDimensionPixelSize(value.data, displayMetrics);
        }
    }

    private static int complexUnitOf(TypedValue value) {
        return value.getComplexUnit();
    }

    public static ColorStateList readColorStateList(
            Context context, TypedArray array, int index) {
        // A resource id is resolved through AppCompatResources first. A literal colour, or a null
        // result from that lookup, falls back to the array's own lookup.
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resId);
                if (value != null) return value;
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * Same lookup as readColorStateList, for a TintTypedArray.
     */
    public static ColorStateList readColorStateListFromTint(
            Context context, TintTypedArray array, int index) {
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resId);
                if (value != null) return value;
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * Same fallback order as the colour readers, for drawables.
     */
    public static Drawable readDrawable(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            if (resId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resId);
                if (value != null) return value;
            }
        }
        return array.getDrawable(index);
    }

    public static int readDimensionPixelSize(Context context, TypedArray array, int index, int defaultValue) {
        TypedValue value = new TypedValue();
        // A theme attribute reference is resolved against the context's theme, and defaultValue is
        // kept if the theme lacks it. Any other value is read directly from the array.
        if (array.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray themeValues =
                    context
                            .getTheme()
                            .obtainStyledAttributes(new int[] {value.data});
            defaultValue = themeValues.getDimensionPixelSize(0, defaultValue);
            themeValues.recycle();
        } else {
            defaultValue = array.getDimensionPixelSize(index, defaultValue);
        }
        return defaultValue;
    }
}
