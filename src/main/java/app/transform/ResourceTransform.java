package app.transform;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * As a Key, a transform also has to describe itself through a digest.
 */
public interface ResourceTransform extends Key {
    /**
     * The target size is passed in outWidth and outHeight.
     */
    Resource transform(Context context, Resource resource, int outWidth, int outHeight);
}
