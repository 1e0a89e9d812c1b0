package o3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import p3.b_2;

public final class w_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int beginObject = b_2.v(parcel);
        ArrayList list = null;
        int i = 0;
        // Fields may come in any order: id 1 fills the int, id 2 the list of m_2, and any other id
        // is handed to b_2.u. Fields missing from the parcel leave the int at 0 and the list null
        // when r_2 is built.
        while (parcel.dataPosition() < beginObject) {
            int readFieldHeader = b_2.o(parcel);
            int fieldId = b_2.i(readFieldHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    b_2.u(parcel, readFieldHeader);
                } else {
                    list = b_2.g(parcel, readFieldHeader, m_2.CREATOR);
                }
            } else {
                i = b_2.q(parcel, readFieldHeader);
            }
        }
        b_2.h(parcel, beginObject);
        return new r_2(i, list);
    }

    @Override
    public final Object[] newArray(int i) {
        return new r_2[i];
    }
}
