/*
 * Holds a status number, three strings, a list of entries and an optional nested record of the
 * same type. writeToParcel writes them as one safe-parcel object, each field under a fixed id, so
 * the matching creator can read them back in any order.
 */
package location.fused;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/** Safe-parcel record read by SettingsResultCreator; written with the same field ids. */
public final class SettingResult extends AbstractSafeParcelable {
    /**
     * Android looks up this static CREATOR by name when it unparcels the type.
     */
    public static final Parcelable.Creator<SettingResult> CREATOR = new SettingsResultCreator();

    private final int number;
    private final String firstText;
    private final String secondText;
    private final String thirdText;
    private final List entries;
    private final SettingResult nestedResult;

    public SettingResult(int number, String firstText, String secondText, String thirdText,
                         List entries, SettingResult nestedResult) {
        this.number = number;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.entries = entries;
        this.nestedResult = nestedResult;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The returned header position lets finishObjectHeader fill in the object's length once
        // every field is written, so all field writes must sit between these two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, number);
        SafeParcelWriter.writeString(parcel, 3, firstText, false);
        SafeParcelWriter.writeString(parcel, 4, secondText, false);
        SafeParcelWriter.writeString(parcel, 6, thirdText, false);
        // The nested record is written through its own writeToParcel. With false as the last
        // argument, a null value leaves the field out instead of writing a null marker.
        SafeParcelWriter.writeParcelable(parcel, 7, nestedResult, flags, false);
        SafeParcelWriter.writeTypedList(parcel, 8, entries, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
