/*
 * Reads a TelemetryData from a safe-parcel object. It validates the header to find the object's
 * end, reads field headers until that end, and checks that reading stopped exactly there before
 * building the result. newArray sizes typed arrays for the Parcelable framework.
 */
package o3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class TelemetryDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position; the loop stops there so that data belonging to an enclosing
        // object is not consumed.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        int i = 0;
        // Fields may come in any order: id 1 fills the int, id 2 the list of MethodInvocation, and any
        // other id is skipped. Fields missing from the parcel leave the int at 0 and the list null
        // when the TelemetryData is built.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    list = SafeParcelReader.createTypedList(parcel, header, MethodInvocation.CREATOR);
                }
            } else {
                i = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if the last field read ran past the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TelemetryData(i, list);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TelemetryData[size];
    }
}
