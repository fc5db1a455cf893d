/*
 * A single restart callback, handed to the theme preference's change listener.
 */
package ch.teamtasks.tasks.preferences;

public interface Restartable {
	void restart();
}
