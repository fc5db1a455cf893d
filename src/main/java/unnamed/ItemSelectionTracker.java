/*
 * Offers one query, isTouched, on whether a selection has been recorded.
 */
package unnamed;

public interface ItemSelectionTracker {

    boolean isTouched();
}
