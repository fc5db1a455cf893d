/*
 * Creator for Parcelable types that also receives the class loader used for unparceling.
 */
package unnamed;

import android.os.Parcel;

public interface ParcelCreator<T> {
    T createFromParcel(Parcel parcel, ClassLoader loader);

    T[] newArray(int size);
}
