/*
 * Maps a task's type to the processor that runs it. PICKING_COMPLETE gets one shared
 * PickingCompleteProcessor reused for every task, and a null task or any other type throws.
 */
package com.priberix.wms.picker.task;

import com.priberix.wms.picker.model.Task;
import com.priberix.wms.picker.task.processor.PickingCompleteProcessor;
import com.priberix.wms.picker.task.processor.TaskProcessor;

public class TaskProcessorFactory {

	private static final PickingCompleteProcessor pickingCompleteProcessor = new PickingCompleteProcessor();

	public static TaskProcessor getProcessor(Task task) {
		if (task == null) {
			throw new IllegalArgumentException("task can't be null");
		}

		switch (task.getType()) {
		case PICKING_COMPLETE:
			return pickingCompleteProcessor;
		}
		throw new RuntimeException("can't find the processor for the task type: "
				+ task.getType());
	}
}
