package camera.adapter;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

/**
 * Passes every call on to the wrapped {@link CameraCaptureResult}.
 */
public final class CameraControlAdapter implements ImageInfo {

    private final CameraCaptureResult cameraState;

    public CameraControlAdapter(CameraCaptureResult cameraState) {
        this.cameraState = cameraState;
    }

    @Override
    public TagBundle getTagBundle() {
        return cameraState.getTagBundle();
    }


    @Override
    public void populateExifData(ExifData.Builder observer) {
        cameraState.populateExifData(observer);
    }


    @Override
    public long getTimestamp() {
        return cameraState.getTimestamp();
    }

    /** The capture result carries no rotation. */
    @Override
    public int getRotationDegrees() {
        return 0;
    }


    /**
     * Returns the same instance that was passed to the constructor.
     */
    public CameraCaptureResult getCamera() {
        return cameraState;
    }
}
