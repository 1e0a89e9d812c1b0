/*
 * Rebuilds a SettingResult from a SafeParcelable-format Parcel. Each field arrives as a header
 * carrying an id and is read by type: id 1 an int, ids 3, 4 and 6 strings, id 7 a nested
 * SettingResult, and id 8 a list of Feature. Fields may come in any order, and absent ones keep
 * their defaults (null or 0).
 */
package location.fused;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class SettingsResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader reads the object header and returns the parcel position where this
        // object's data ends; the loop below reads up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstText = null;
        String secondText = null;
        String thirdText = null;
        ArrayList entries = null;
        SettingResult nestedResult = null;
        int number = 0;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The id in each field header picks the reader. A repeated id overwrites the earlier
            // value.
            switch(SafeParcelReader.getFieldId(header)) {
                case 1: {
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    firstText = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 4: {
                    secondText = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 6: {
                    thirdText = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 7: {
                    nestedResult = (SettingResult)SafeParcelReader.createParcelable(parcel, header, SettingResult.CREATOR);
                    break;
                }
                case 8: {
                    entries = SafeParcelReader.createTypedList(parcel, header, Feature.CREATOR);
                    break;
                }
                // Unknown ids, including 2 and 5, are skipped by their declared size, so parcels
                // carrying extra fields still parse.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Throws if reading stopped at any position other than end, so a malformed field length is
        // caught here rather than corrupting later reads.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SettingResult(number, firstText, secondText, thirdText, entries, nestedResult);
    }

    @Override
    public final Object[] newArray(int size) {
        // Required by Parcelable.Creator for typed-array unparceling; the slots start as null.
        return new SettingResult[size];
    }
}
