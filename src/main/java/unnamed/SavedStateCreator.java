package unnamed;

import android.os.Parcel;
import android.support.v4.view.ViewPager;

public final class SavedStateCreator implements ParcelCreator {

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        // The given class loader is passed straight through to the SavedState constructor.
        return new ViewPager.SavedState(source, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return new ViewPager.SavedState[size];
    }

}
