/*
 * Holds MainActivity's Class object in one public constant field.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;

public final class MainActivityClassHolder {

    public static final Class<?> mainActivityClass = MainActivity.class;
}
