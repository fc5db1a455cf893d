/*
 * Orders task ids by their current index in the owning move action's tree, so rows higher up sort
 * first. MoveTasksAction drops any ids missing from the tree before it sorts with this.
 */
package unnamed;

import java.util.Comparator;

final class IndexComparator implements Comparator {
    final MoveTasksAction owner;
    IndexComparator(MoveTasksAction owner) {
        this.owner = owner;
    }
    @Override
    public final int compare(Object a, Object b) {
        Long aId = (Long)a;
        Long bId = (Long)b;
        int aIndex = owner.tree.getIndex(aId);
        int bIndex = owner.tree.getIndex(bId);
        return aIndex < bIndex ? -1 : (aIndex == bIndex ? 0 : 1);
    }
}
