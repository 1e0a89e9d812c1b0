package location.fused;

import android.os.IInterface;

/** Remote callback interface of the fused location provider. */
public interface FusedLocationProviderCallback extends IInterface {
}
