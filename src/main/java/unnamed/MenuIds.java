/*
 * Holds int constants naming menu resources, one per field, set at compile time.
 */
package unnamed;

public final class MenuIds {
	public static final int contextual_task_actions = 0x7f0d0000;
	public static final int multiple_add_actions = 0x7f0d0001;
	public static final int task_detail_menu = 0x7f0d0002;
	public static final int task_lists = 0x7f0d0003;
}
