package location.fused;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A Result holding one Status that can cross process boundaries as a SafeParcelable. StatusCreator
 * is its CREATOR and reads back the single field that writeToParcel writes.
 */
public final class StatusResult extends AbstractSafeParcelable implements Result {
    /**
     * Shared instance wrapping Status.RESULT_SUCCESS. It is immutable because status is final and has no
     * setter.
     */
    public static final StatusResult SUCCESS = new StatusResult(Status.RESULT_SUCCESS);
    /**
     * Its field layout must match writeToParcel: id 1 holds the Status.
     */
    public static final Parcelable.Creator<StatusResult> CREATOR = new StatusCreator();
    private final Status status;

    public StatusResult(Status status) {
        super();
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // With the final argument false, a null status writes no field at all; StatusCreator then
        // finds no id 1 and rebuilds a StatusResult holding null.
        SafeParcelWriter.writeParcelable(parcel, 1, this.status, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
