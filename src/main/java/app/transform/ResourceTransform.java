package app.transform;

import android.content.Context;

import app.resource.Resource;

/**
 * As a DigestWriter, a transform also has to describe itself through a digest.
 */
public interface ResourceTransform extends DigestWriter {
    /**
     * The target size is passed in outWidth and outHeight.
     */
    Resource transform(Context context, Resource resource, int outWidth, int outHeight);
}
