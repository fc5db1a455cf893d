/*
 * Checks whether a key event's meta state carries modifier keys or none.
 */
package unnamed;

interface KeyMetaCompat {

	boolean metaStateHasModifiers(int metaState);

	boolean metaStateHasNoModifiers(int metaState);
}
