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
    protected final void f(ConnectionResult result) {
        // Only when both x() and k0 hold is the result dropped in favour of g0 with 16.
        if (!this.g.x() || !BoundServiceClient.k0(this.g)) {
            this.g.p.b(result);
            this.g.P(result);
            return;
        }
        BoundServiceClient.g0(this.g, 16);
    }

    @Override
    protected final boolean g() {
        // Always reports a_2.h and succeeds.
        this.g.p.b(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
