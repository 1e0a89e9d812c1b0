/*
 * Runs on the client's handler after the broker is bound. Success goes to progressCallbacks. On
 * failure, the step either reports and records the result, or posts a fresh failure with cause 16
 * when a local fallback is allowed. Its status is the resultCode given to onBrokerBound.
 */
package o3;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ServiceBindingStep extends ConnectionStep {
    final BoundServiceClient client;

    public ServiceBindingStep(BoundServiceClient serviceClient, int resultCode, Bundle bundle) {
        // The given bundle is not passed on; super always gets null.
        super(serviceClient, resultCode, null);
        this.client = serviceClient;
    }

    @Override
    protected final void onFailure(ConnectionResult result) {
        // Only when both enableLocalFallback() and hasLocalService hold is the result dropped in favour of postConnectionFailure with 16.
        if (!this.client.enableLocalFallback() || !BoundServiceClient.hasLocalService(this.client)) {
            this.client.progressCallbacks.onReportServiceBinding(result);
            this.client.onConnectionFailed(result);
            return;
        }
        // This posts a new message-4 failure instead of reporting now. The handler then resets the
        // state and reports in a later turn.
        BoundServiceClient.postConnectionFailure(this.client, 16);
    }

    @Override
    protected final boolean handleSuccess() {
        // Always reports a_2.h and succeeds.
        this.client.progressCallbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
