/*
 * Reads a text appearance style into fields once, resolves a Typeface for it, and applies size,
 * style, colour, shadow and letter spacing to a TextPaint. The constructor reads all attributes.
 * The typeface then comes from one of three places: a font resource when one can be had
 * synchronously (loadTypeface), a fallback by family name or typeface index (ensureTypeface), or
 * later an async ResourcesCompat request (requestFont). The fontLoaded flag is shared by these
 * paths: once it is set, loadTypeface returns the stored typeface and requestFont answers at once.
 * updateDrawState and updateMeasureState pick the sync or async route and finish through
 * applyToPaint.
 */
package app.text2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.resources.TypefaceUtils;

import app.ui.resids.StyleableIds;

public class TextAppearance {
  private static final String TAG = "TextAppearance";

  @Nullable
  public final String fontFamily;
  @Nullable
  public final ColorStateList   textColorHint;
  @Nullable
  public final ColorStateList   textColorLink;
  public final  int             textStyle;
  public final  int             typefaceIndex;
  public final  boolean         textAllCaps;
  @Nullable
  public final  ColorStateList   shadowColor;
  public final  float           shadowDx;
  public final  float           shadowDy;
  public final  float           shadowRadius;
  public final  float           letterSpacing;
  /**
   * Separates an unset letter spacing from an explicit 0, so applyToPaint leaves the paint's value
   * alone when none was given.
   */
  public final  boolean         hasLetterSpacing;

  @Nullable
  private Typeface typeface;
  @Nullable
  private ColorStateList textColor;
  private float textSize;
  /**
   * 0 when the font family attribute is not a resource reference; requestFont then treats the font
   * as already loaded.
   */
  private final int fontFamilyResId;
  private boolean fontLoaded = false;

  public TextAppearance(Context context, int id) {
    TypedArray appearance = context.obtainStyledAttributes(id, StyleableIds.TEXT_APPEARANCE);

    setTextSize(appearance.getDimension(
            StyleableIds.TEXT_APPEARANCE_TEXT_SIZE, 0));

    setTextColor(
            TextAppearanceUtils.readColorStateList(
                    context, appearance, StyleableIds.TEXT_APPEARANCE_TEXT_COLOR));
    textColorLink =
            TextAppearanceUtils.readColorStateList(
                    context, appearance, StyleableIds.TEXT_APPEARANCE_TEXT_COLOR_LINK);
    textColorHint =
            TextAppearanceUtils.readColorStateList(
                    context, appearance, StyleableIds.TEXT_APPEARANCE_TEXT_COLOR_HINT);

    textStyle = appearance.getInt(
            StyleableIds.TEXT_APPEARANCE_TEXT_STYLE,
            Typeface.NORMAL);
    // Defaults to 1, which ensureTypeface maps to sans serif.
    typefaceIndex = appearance.getInt(
            StyleableIds.TEXT_APPEARANCE_TYPEFACE, 1);
    // Uses the first font family attribute when it is set, otherwise the fallback index.
    int fontFamilyId = TextAppearanceUtils.indexIfHasValue(appearance,
            StyleableIds.TEXT_APPEARANCE_FONT_FAMILY, StyleableIds.TEXT_APPEARANCE_FONT_FAMILY_FALLBACK);
    fontFamilyResId = appearance.getResourceId(fontFamilyId, 0);
    fontFamily = appearance.getString(fontFamilyId);
    textAllCaps = appearance.getBoolean(StyleableIds.TEXT_APPEARANCE_TEXT_ALL_CAPS, false);
    shadowColor =
            TextAppearanceUtils.readColorStateList(
                    context, appearance, StyleableIds.TEXT_APPEARANCE_SHADOW_COLOR);
    shadowDx = appearance.getFloat(StyleableIds.TEXT_APPEARANCE_SHADOW_DX, 0);
    shadowDy = appearance.getFloat(StyleableIds.TEXT_APPEARANCE_SHADOW_DY, 0);
    shadowRadius = appearance.getFloat(
            StyleableIds.TEXT_APPEARANCE_SHADOW_RADIUS, 0);
    appearance.recycle();

    // Letter spacing comes from a separate attribute set, read through a second TypedArray that is
    // also recycled.
    TypedArray androidAppearance =
            context.obtainStyledAttributes(id, StyleableIds.LETTER_SPACING_APPEARANCE);
    hasLetterSpacing =
            androidAppearance.hasValue(StyleableIds.LETTER_SPACING_APPEARANCE_LETTER_SPACING);
    letterSpacing =
            androidAppearance.getFloat(StyleableIds.LETTER_SPACING_APPEARANCE_LETTER_SPACING, 0);
    androidAppearance.recycle();
  }

  /**
   * A family name is tried first. Only if that leaves typeface null is one chosen by typefaceIndex
   * (1 sans serif, 2 serif, 3 monospace, anything else the default), and textStyle is then applied
   * to it. A typeface that is already non-null is kept as it is.
   */
  private void ensureTypeface() {
    if (typeface == null && fontFamily != null) {
      typeface = Typeface.create(fontFamily, textStyle);
    }
    if (typeface == null) {
      switch (typefaceIndex) {
        case 1:
          typeface = Typeface.SANS_SERIF;
          break;
        case 2:
          typeface = Typeface.SERIF;
          break;
        case 3:
          typeface = Typeface.MONOSPACE;
          break;
        default:
          typeface = Typeface.DEFAULT;
          break;
      }

      typeface = Typeface.create(typeface, textStyle);
    }
  }

  /**
   * True when fonts are to be loaded synchronously, or when the resource font is already cached so
   * loadTypeface will not wait on a fetch. Also true in synchronous mode even with no resource id;
   * otherwise false without one.
   */
  private boolean canLoadFontResource(@NonNull Context context) {
    if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
      return true;
    }
    if (fontFamilyResId != 0) {
      Typeface cachedFont = ResourcesCompat.getCachedFont(context, fontFamilyResId);
      return cachedFont != null;
    }
    return false;
  }

  @Nullable
  public Typeface getTypeface() {
    ensureTypeface();
    return typeface;
  }

  @Nullable
  public Typeface loadTypeface(@NonNull Context context) {
    // Once loaded, the stored result is returned without retrying, even when that result came from
    // the fallback.
    if (fontLoaded) {
      return typeface;
    }
    if (!context.isRestricted()) {
      try {
        Typeface font = ResourcesCompat.getFont(context, fontFamilyResId);
        // The field is overwritten even with null, so a missing font falls through to
        // ensureTypeface below.
        this.typeface = font;
        if (font != null) {
          this.typeface = Typeface.create(font, textStyle);
        }
      } catch (UnsupportedOperationException | Resources.NotFoundException e) {
        // Expected if it is not a font resource.
      } catch (Exception e) {
        Log.d(TAG, "Error loading font " + fontFamily, e);
      }
    }
    ensureTypeface();
    // Set after every attempt, including failures and restricted contexts, so later calls return
    // the stored typeface.
    fontLoaded = true;
    return typeface;
  }

  public void updateTypefaceAsync(
          @NonNull final Context context,
          @NonNull final TextPaint textPaint,
          @NonNull final TextAppearanceFontCallback callback) {
    // Apply the current typeface immediately.
    applyToPaint(context, textPaint, getTypeface());
    // Then, request font again for updating the text paint again after get font.
    requestFont(
            context,
            new TextAppearanceFontCallback() {
              @Override
              public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
                applyToPaint(context, textPaint, typeface);
                callback.onFontRetrieved(typeface, fontResolvedSynchronously);
              }

              @Override
              public void onFontRetrievalFailed(int reason) {
                callback.onFontRetrievalFailed(reason);
              }
            });
  }

  public void requestFont(
          @NonNull Context context,
          @NonNull final TextAppearanceFontCallback fontCallback) {
    // Either path leaves typeface set before any callback, so the synchronous answer below has a
    // value.
    if (canLoadFontResource(context)) {
      loadTypeface(context);
    } else {
      ensureTypeface();
    }
    if (fontFamilyResId == 0) {
      // No font is associated so this font can be considered as loaded.
      fontLoaded = true;
    }
    if (fontLoaded) {
      fontCallback.onFontRetrieved(typeface, true);
      return;
    }
    try {
      // On the async path, the callback stores the styled font, sets fontLoaded and forwards the
      // font with fontResolvedSynchronously false. A failure also sets fontLoaded, so later
      // requests answer at once with the stored typeface.
      ResourcesCompat.getFont(context, fontFamilyResId, new ResourcesCompat.FontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
          fontLoaded = true;
          fontCallback.onFontRetrievalFailed(reason);
        }

        @Override
        public void onFontRetrieved(@NonNull Typeface typeface) {
          TextAppearance.this.typeface = Typeface.create(typeface, textStyle);
          fontLoaded = true;
          fontCallback.onFontRetrieved(
                  TextAppearance.this.typeface, /* fontResolvedSynchronously= */ false);
        }
      }, null);
    } catch (Resources.NotFoundException e) {
      // Every error path marks the font as loaded and reports failure with its own reason code.
      fontLoaded = true;
      fontCallback.onFontRetrievalFailed(1);
    } catch (Exception e) {
      Log.d(TAG, "Error loading font " + fontFamily, e);
      fontLoaded = true;
      fontCallback.onFontRetrievalFailed(-3);
    }
  }

  @Nullable
  public ColorStateList getTextColor() {
    return textColor;
  }

  public float getTextSize() {
    return textSize;
  }

  public void setTextColor(@Nullable ColorStateList textColor) {
    this.textColor = textColor;
  }

  public void setTextSize(float textSize) {
    this.textSize = textSize;
  }

  public void updateDrawState(
          @NonNull Context context,
          @NonNull TextPaint textPaint,
          @NonNull TextAppearanceFontCallback callback) {
    // Typeface, size and letter spacing are set first. Colour and shadow then follow for the
    // paint's current drawable state.
    updateMeasureState(context, textPaint, callback);

    int[] drawableState = textPaint.drawableState;
    ColorStateList textColor = this.textColor;
    // Without a text colour the paint is drawn black; without a shadow colour the shadow layer
    // gets colour 0.
    textPaint.setColor(
            textColor != null
                    ? textColor.getColorForState(drawableState, textColor.getDefaultColor())
                    : Color.BLACK);
    float shadowRadius = this.shadowRadius;
    float shadowDx = this.shadowDx;
    float shadowDy = this.shadowDy;
    ColorStateList shadowColor = this.shadowColor;
    textPaint.setShadowLayer(
            shadowRadius,
            shadowDx,
            shadowDy,
            shadowColor != null ? shadowColor.getColorForState(drawableState, shadowColor.getDefaultColor()) : 0);
  }

  public void updateMeasureState(
          @NonNull final Context context,
          @NonNull final TextPaint textPaint,
          @NonNull final TextAppearanceFontCallback callback) {
    // When the font can be loaded now, it is applied directly. Otherwise the current typeface is
    // applied, and the paint is updated again when the async request returns.
    if (canLoadFontResource(context)) {
      applyToPaint(context, textPaint, loadTypeface(context));
    } else {
      updateTypefaceAsync(context, textPaint, callback);
    }
  }

  public void applyToPaint(@NonNull Context context, @NonNull TextPaint textPaint,
                           @NonNull Typeface typeface) {
    // The weight-adjusted copy replaces the typeface only when one is returned.
    Typeface overridedTypeface = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context, typeface);
    if (overridedTypeface != null) {
      typeface = overridedTypeface;
    }

    textPaint.setTypeface(typeface);
    // Style bits requested but not supplied by the typeface are faked. For BOLD_ITALIC on a
    // bold-only typeface, fakeStyle is 3 & ~1 = 2, so there is no fake bold and a skew of -0.25.
    int fakeStyle = textStyle & ~typeface.getStyle();
    textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
    textPaint.setTextSkewX(
            (fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
    textPaint.setTextSize(textSize);
    if (hasLetterSpacing) {
      textPaint.setLetterSpacing(letterSpacing);
    }
  }
}
