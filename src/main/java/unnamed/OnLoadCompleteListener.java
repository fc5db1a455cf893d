package unnamed;

/**
 * Told by a {@link Loader} when its load has finished.
 */
public interface OnLoadCompleteListener<D> {

    /**
     * Called on the thread that created the loader when the load is complete.
     *
     * @param loader the loader that did the load
     * @param data the result of the load
     */
    public void onLoadComplete(Loader<D> loader, D data);
}
