/*
 * Contract for running one task; throwing marks the attempt as failed in TaskManager.
 */
package com.priberix.wms.picker.task.processor;

import com.priberix.wms.picker.model.Task;

public interface TaskProcessor {

	void process(Task task);
}
