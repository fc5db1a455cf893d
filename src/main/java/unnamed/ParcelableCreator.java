package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link Parcelable.Creator} implementation backed by a {@link ParcelCreator}.
 *
 * @param <T> the type to create from a {@link Parcel}
 */
public final class ParcelableCreator<T> implements Parcelable.Creator<T> {

	/**
	 * Each parcel read passes null as the second argument.
	 */
	final ParcelCreator<T> creator;

	public ParcelableCreator(final ParcelCreator<T> creator) {
		this.creator = creator;
	}

	@Override
	public final T createFromParcel(final Parcel source) {
		return creator.createFromParcel(source, null);
	}

	@Override
	public final T[] newArray(final int size) {
		return creator.newArray(size);
	}
}
