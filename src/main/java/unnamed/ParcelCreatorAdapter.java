/*
 * Exposes a ParcelCreator as the framework's Parcelable.ClassLoaderCreator by forwarding each
 * call.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {

    private final ParcelCreator<T> creator;

    public ParcelCreatorAdapter(ParcelCreator<T> creator) {
        this.creator = creator;
    }

    @Override
    public final T createFromParcel(Parcel parcel) {
        // When the framework supplies no class loader, null is passed on, so the creator must
        // accept a null loader.
        return creator.createFromParcel(parcel, null);
    }

    @Override
    public final T createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return creator.createFromParcel(parcel, classLoader);
    }

    @Override
    public final T[] newArray(int size) {
        return creator.newArray(size);
    }

}
