/*
 * Adapts a non-null drawable to Glide's Resource and Initializable interfaces, and the constructor
 * throws on null through Preconditions.checkNotNull. initialize prepares the drawable's bitmap for
 * drawing. get returns a new instance from the drawable's constant state, so each caller gets its
 * own object, or the wrapped instance itself when there is no constant state.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableWrapper<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableWrapper(T drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public void initialize() {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GifDrawable) {
            // For a GifDrawable only the first frame is prepared.
            bitmap = ((GifDrawable) drawable).getFirstFrame();
        } else {
            // Drawables other than bitmap and GIF drawables have no bitmap here, so initialize
            // does nothing for them.
            return;
        }
        bitmap.prepareToDraw();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
        final Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        } else {
            return (T) constantState.newDrawable();
        }
    }
}
