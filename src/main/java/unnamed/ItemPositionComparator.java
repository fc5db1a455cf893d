package unnamed;

import java.util.Comparator;

/**
 * Sorts item info objects into position order.
 */
public final class ItemPositionComparator implements Comparator {

    @Override
    public  int compare(Object lhs, Object rhs) {
        final ItemInfo llp = (ItemInfo) lhs;
        final ItemInfo rlp = (ItemInfo) rhs;
        // Sorts in ascending position order. Both arguments must be ItemInfo, or the cast throws
        // ClassCastException.
        return llp.position - rlp.position;
    }

}
