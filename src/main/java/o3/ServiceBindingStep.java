package o3;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ServiceBindingStep extends ConnectionStep {
    final BoundServiceClient g;

    public ServiceBindingStep(BoundServiceClient serviceClient, int i, Bundle bundle) {
        // The given bundle is not passed on; super always gets null.
        super(serviceClient, i, null);
        this.g = serviceClient;
    }

    @Override
    protected final void onFailure(ConnectionResult result) {
        // Only when both enableLocalFallback() and hasLocalService hold is the result dropped in favour of postConnectionFailure with 16.
        if (!this.g.enableLocalFallback() || !BoundServiceClient.hasLocalService(this.g)) {
            this.g.progressCallbacks.onReportServiceBinding(result);
            this.g.onConnectionFailed(result);
            return;
        }
        BoundServiceClient.postConnectionFailure(this.g, 16);
    }

    @Override
    protected final boolean handleSuccess() {
        // Always reports a_2.h and succeeds.
        this.g.progressCallbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
