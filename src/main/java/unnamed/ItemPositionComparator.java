/*
 * Orders ItemInfo objects by ascending position, found by subtracting positions. Non-ItemInfo
 * arguments throw ClassCastException.
 */
package unnamed;

import java.util.Comparator;

/**
 * Sorts item info objects into position order.
 */
public final class ItemPositionComparator implements Comparator {

    @Override
    public  int compare(Object lhs, Object rhs) {
        final ItemInfo lhsInfo = (ItemInfo) lhs;
        final ItemInfo rhsInfo = (ItemInfo) rhs;
        return lhsInfo.position - rhsInfo.position;
    }

}
