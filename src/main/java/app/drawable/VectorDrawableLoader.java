/*
 * Loads a drawable resource, trying AppCompatResources first and falling back to ResourcesCompat
 * on the framework path. A static flag shared by all calls turns the AppCompat path off for the
 * rest of the process once its classes are found missing. Both public methods go through one
 * internal method and differ only in which contexts and theme they pass.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class VectorDrawableLoader {

    /**
     * Volatile so a switch to false made on one thread is seen by loads on other threads; nothing
     * sets it back to true.
     */
    private static volatile boolean useAppCompatLoader = true;

    public static Drawable loadDrawable(@NonNull Context context, @DrawableRes int id,
                                        @Nullable Resources.Theme theme) {
        return loadDrawableInternal(context, context, id, theme);
    }

    public static Drawable loadDrawableForContext(@NonNull Context callerContext,
                                                  @NonNull Context resContext, @DrawableRes int id) {
        // No theme is passed, so either path uses resContext's own theme.
        return loadDrawableInternal(callerContext, resContext, id, null);
    }


    private static Drawable loadDrawableInternal(@NonNull Context callerContext,
                                                 @NonNull Context resContext, @DrawableRes int id, @Nullable Resources.Theme theme) {
        try {
            if (useAppCompatLoader) {
                return loadAppCompatDrawable(resContext, id, theme);
            }
        } catch (NoClassDefFoundError ignore) {
            // Missing AppCompat classes disable that path, and this call falls through to the
            // framework loader.
            useAppCompatLoader = false;
        } catch (IllegalStateException e) {
            // Only resources of another package may fall back to the plain loader.
            if (callerContext.getPackageName().equals(resContext.getPackageName())) {
                throw e;
            }
            // Another package's resources are loaded with ContextCompat and never reach the
            // framework path below.
            return ContextCompat.getDrawable(resContext, id);
        } catch (Resources.NotFoundException ignore) {
        }

        // Reached when the flag is off, after missing AppCompat classes, or when AppCompat throws
        // NotFoundException; a null theme becomes resContext's own theme.
        Resources.Theme theme2 = theme == null ? resContext.getTheme() : theme;
        return loadFrameworkDrawable(resContext, id, theme2);
    }

    private static Drawable loadFrameworkDrawable(@NonNull Context context,
                                                  @DrawableRes int resId, @Nullable Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    private static Drawable loadAppCompatDrawable(@NonNull Context context,
                                                  @DrawableRes int resId, @Nullable Resources.Theme theme) {
        if (theme != null) {
            // Wrapping makes AppCompat resolve theme attributes against the explicit theme instead
            // of the context's own.
            context = new ContextThemeWrapper(context, theme);
        }
        return AppCompatResources.getDrawable(context, resId);
    }

}
