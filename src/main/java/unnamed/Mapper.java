package unnamed;

/**
 * Maps one value to another.
 */
public interface Mapper {
    /**
     * Lists.map calls this once for each element, in list order.
     */
    Object map(Object input);
}
