/*
 * Builds a new PICKING_COMPLETE task that points at the given order's dbId, starts in status NEW
 * and carries the current session user's id.
 */
package com.priberix.wms.picker.task;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Task;
import com.priberix.wms.picker.model.TaskStatus;
import com.priberix.wms.picker.model.TaskType;

public class TaskFactory { 

	public static Task createPickingTask(Order order) {
		Task task = new Task();
		task.setRefObjectId(order.dbId);
		task.setStatus(TaskStatus.NEW);
		task.setUserId(UserSession.getUserIdValue());
		task.setType(TaskType.PICKING_COMPLETE);
		return task;
	}
}
