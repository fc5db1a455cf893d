/*
 * Parcel creator that rebuilds ViewPager.SavedState from a parcel using the given class loader,
 * and allocates arrays of that type.
 */
package android.support.v4.view;

import android.os.Parcel;

import unnamed.ParcelCreator;

public final class SavedStateCreator implements ParcelCreator {

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return new ViewPager.SavedState(source, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return new ViewPager.SavedState[size];
    }

}
