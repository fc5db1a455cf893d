package unnamed;

/**
 * The current positioning of an object in a hierarchy.
 */
public final class HierarchyPosition
{
    public Task parent;
    public Task previousSibling;
    /**
     * 0 means top level.
     */
    public int level;
}
