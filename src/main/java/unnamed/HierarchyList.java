/*
 * Keeps a flattened tree: items are in display order, levels[i] is the depth of items[i], and each
 * item is followed by its deeper descendants. A key-to-index map is rebuilt by setData. Relatives
 * are found by scanning levels backward or forward from an item's index until a shallower row ends
 * the branch. The examples below use A 0, B 1, C 2, D 1, E 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Provides streamlined access to hierarchical data.
 * 
 * @param <T>
 *            the item type to maintain the lists for
 */
public abstract class HierarchyList<T>
{
    /**
     * Held as given, not copied; items and levels must be the same length.
     */
    public List<T> items;
    public List<Integer> levels;

    private final Map<Long, Integer> indexByKey;

    public HierarchyList()
    {
        this.indexByKey = MapFactory.newMap();
    }

    protected abstract long getKey(T task);

    protected final void setData(List<T> items, List<Integer> levels)
    {
        // The old index is cleared before rebuilding. With a duplicate key the later position
        // wins.
        this.indexByKey.clear();
        this.items = items;
        this.levels = levels;

        for (int position = 0; position < items.size(); position++)
        {
            T task = items.get(position);
            this.indexByKey.put(getKey(task), position);
        }
    }

    /**
     * The key must be indexed: Map.get returns null for an unknown key, and unboxing it to int
     * throws NullPointerException.
     */
    public final int indexOf(T item)
    {
        return indexByKey.get(getKey(item));
    }

    public final int getIndex(long key)
    {
        return indexByKey.get(key);
    }

    /**
     * Returns the first earlier row exactly one level shallower: C gives B, D gives A, and a
     * level-0 row gives null.
     */
    public final T getParent(T item)
    {
        int index = indexByKey.get(getKey(item));
        int level = levels.get(index);
        for (int i = index - 1; i >= 0; i--)
        {
            if (levels.get(i) + 1 == level)
            {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the nearest earlier row one level deeper, stopping at the first row at the same or a
     * shallower level: E gives D, D gives C, B gives null.
     */
    public final T getPreviousChild(T item)
    {
        int index = indexByKey.get(getKey(item));
        int level = levels.get(index);
        for (int i = index - 1; i >= 0; i--)
        {
            if (levels.get(i) - 1 == level)
            {
                return items.get(i);
            }
            if (levels.get(i) <= level)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Collects later rows at the same level, skipping deeper rows and stopping at a shallower one:
     * B gives [D], A gives [E].
     */
    public final List<T> getNextSiblings(T item)
    {
        List<T> result = new ArrayList<T>();
        int index = indexByKey.get(getKey(item));
        int level = levels.get(index);
        for (int i = index + 1; i < levels.size(); i++)
        {
            if (levels.get(i) == level)
            {
                result.add(items.get(i));
            }
            else if (levels.get(i) < level)
            {
                break;
            }
        }
        return result;
    }

    /**
     * Skips deeper rows and stops at a shallower one: D gives B past C, and B gives null.
     */
    public final T getPreviousSibling(T item)
    {
        int index = indexByKey.get(getKey(item));
        int level = levels.get(index);
        for (int i = index - 1; i >= 0; i--)
        {
            if (levels.get(i) == level)
            {
                return items.get(i);
            }
            else if (levels.get(i) < level)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the contiguous deeper rows after the item, so A gives [B, C, D]. An unindexed item
     * gives an empty immutable list instead of throwing.
     */
    public final List<T> getDescendants(T item)
    {
        if (indexByKey.containsKey(getKey(item)))
        {
            List<T> result = new ArrayList<T>();
            int index = indexByKey.get(getKey(item));
            int level = levels.get(index);
            for (int i = index + 1; i < items.size(); i++)
            {
                if (levels.get(i) > level)
                {
                    result.add(items.get(i));
                }
                else if (levels.get(i) <= level)
                {
                    break;
                }
            }
            return result;
        }
        else
        {
            return Collections.emptyList();
        }
    }
}
