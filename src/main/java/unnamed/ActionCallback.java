/*
 * Callback exposing two argument-free hooks: primary and secondary actions.
 */
package unnamed;

public interface ActionCallback {

	void onPrimaryAction();

	void onSecondaryAction();
}
