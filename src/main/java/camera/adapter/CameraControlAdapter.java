package camera.adapter;

import androidx.camera.core.impl.utils.h_2;

import s.k0_2;

import v.n2_2;
import v.r_2;

/**
 * Passes every call on to the wrapped {@link r_2}.
 */
public final class CameraControlAdapter implements k0_2 {

    private final r_2 cameraState;

    public CameraControlAdapter(r_2 cameraState) {
        this.cameraState = cameraState;
    }

    @Override
    public n2_2 a() {
        return cameraState.a();
    }


    @Override
    public void b(h_2.b_2 observer) {
        cameraState.b(observer);
    }


    @Override
    public long c() {
        return cameraState.c();
    }


    /**
     * Returns the same instance that was passed to the constructor.
     */
    public r_2 getCamera() {
        return cameraState;
    }
}
