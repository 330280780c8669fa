/*
 * Callback that TaskManager calls after each picking-complete task attempt, whether it succeeded
 * or failed.
 */
package com.priberix.wms.picker.task;

import com.priberix.wms.picker.model.Task;

public interface TaskObserver {

	void onTaskFinished(Task task);
}
