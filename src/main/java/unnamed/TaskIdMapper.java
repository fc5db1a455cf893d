/*
 * Maps a Task to its numeric id, the form that MoveTasksAction takes.
 */
package unnamed;

final class TaskIdMapper implements Mapper {
	final ExistingTaskListEditor editor;
    TaskIdMapper (ExistingTaskListEditor editor) {
    	this.editor = editor;
    }
	@Override
	public final Object map(Object input) {
		return ((Task)input).getId().getId();
	}
}
