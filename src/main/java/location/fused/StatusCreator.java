/*
 * Rebuilds a StatusResult from the SafeParcelable Parcel that StatusResult.writeToParcel produces.
 * Field id 1 holds the Status; any other id is skipped. When field 1 is absent, the result wraps
 * null.
 */
package location.fused;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Status status = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Skipping unknown ids by size lets the reader accept parcels that carry more fields
            // than id 1.
            if(SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
            else {
                status = (Status)SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
            }
        }

        // Throws if the read position does not land exactly on the end returned by the header
        // check.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StatusResult(status);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
