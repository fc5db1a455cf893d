package unnamed;

/**
 * This is the storage for the book keeping data we use to manage pages.
 */
public final class ItemInfo {

    public Object object;
    /**
     * This is the sort key used by ItemPositionComparator.
     */
    public int position;
    public boolean scrolling;

}
