/*
 * Adapts a CameraX capture result to ImageInfo so capture metadata can travel with an image. Tag
 * bundle, timestamp and EXIF population all come from the wrapped result, while rotation is fixed,
 * so any rotation must be applied elsewhere. The wrapped result is held for the object's lifetime
 * and exposed again to callers that need the full capture result.
 */
package camera.adapter;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

/**
 * Passes every call on to the wrapped {@link CameraCaptureResult}.
 */
public final class CameraCaptureResultImageInfo implements ImageInfo {

    /**
     * Assigned once in the constructor and not null-checked, so a null argument only fails at the
     * first forwarded call.
     */
    private final CameraCaptureResult cameraCaptureResult;

    public CameraCaptureResultImageInfo(CameraCaptureResult cameraCaptureResult) {
        this.cameraCaptureResult = cameraCaptureResult;
    }

    @Override
    public TagBundle getTagBundle() {
        return cameraCaptureResult.getTagBundle();
    }


    @Override
    public void populateExifData(ExifData.Builder exifBuilder) {
        // Writes into the caller's builder rather than returning data.
        cameraCaptureResult.populateExifData(exifBuilder);
    }


    @Override
    public long getTimestamp() {
        // The value is the wrapped result's own timestamp, unconverted.
        return cameraCaptureResult.getTimestamp();
    }

    /** The capture result carries no rotation. */
    @Override
    public int getRotationDegrees() {
        return 0;
    }


    /**
     * Returns the same instance that was passed to the constructor.
     */
    public CameraCaptureResult getCameraCaptureResult() {
        return cameraCaptureResult;
    }
}
