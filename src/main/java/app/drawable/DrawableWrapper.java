package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.frames.FrameDrawable;
import app.resource.DataListener;
import app.resource.Resource;
import app.util.Checks;

public abstract class DrawableWrapper<T extends Drawable> implements Resource<T>, DataListener {
    protected final T drawable;

    public DrawableWrapper(T drawable) {
        // Null is rejected here, so the other methods use drawable without checks.
        this.drawable = Checks.checkNotNull(drawable);
    }

    @Override
    public void prepareBitmap() {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof FrameDrawable) {
            bitmap = ((FrameDrawable) drawable).getBitmap();
        } else {
            return;
        }
        bitmap.prepareToDraw();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
        // With constant state, each call returns a new instance; without it, every caller gets
        // this same object.
        final Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        } else {
            return (T) constantState.newDrawable();
        }
    }
}
