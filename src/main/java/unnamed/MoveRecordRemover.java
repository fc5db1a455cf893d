/*
 * Deletes one queued task event from the event table when run; the sync adapter runs it inside a
 * store transaction.
 */
package unnamed;

final class MoveRecordRemover implements Runnable {
  final TaskSyncAdapter owner;
  final TaskEvent move;

  MoveRecordRemover(TaskSyncAdapter taskSyncAdapter, TaskEvent event) {
    owner = taskSyncAdapter;
    move = event;
  }

  @Override
  public final void run() {
    owner.dataStore.eventTable.delete(move);
  }
}
