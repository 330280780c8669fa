/*
 * Static entry points that link UI code to the task queue and the DAOs. They save wares and
 * scanned codes, remove an order's finished picking-start tasks, queue picking-complete tasks
 * through TaskFactory and TaskManager, and close a whole batch at once. The class also lazily owns
 * one background looper thread for DAO work.
 */
package com.priberix.wms.picker.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Task;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.OrderUtils;

import java.util.List;

public class TaskHelper {
	private static volatile Handler daoHandler;
	private static final HandlerThread daoThread = new HandlerThread("dao");

	/**
	 * Double-checked locking on the volatile field starts daoThread only once. Later callers get
	 * the same Handler, and runnables posted to it run one after another on that thread.
	 */
	public static Handler getDaoHandler() {
		if (daoHandler == null) {
			synchronized (TaskHelper.class) {
				if (daoHandler == null) {
					daoThread.start();
					daoHandler = new Handler(daoThread.getLooper());
				}
			}
		}
		return daoHandler;
	}

	public static void deleteOrder(Order order) {
		// Removing these records lets the next TaskManager.run reset a suspended picking-complete
		// task for this order back to NEW.
		DaoManager.getPickerDao().deleteFinishedPickingStartTasks(order.dbId);
	}

	public static void resumeTasks() {
		TaskManager.getInstance().resume();
	}

	/**
	 * Scanned codes are new records (dbId 0), which BaseDao.save only updates and never stores;
	 * insert (put) stores a new code and updates an existing one.
	 */
	public static void saveWareCode(WareCode wareCode) {
		DaoManager.getWareHouseDao().insert(wareCode);
	}

	public static void finishBatch(String batchCode) {
		// step1:修改订单状态
		DaoManager.getOrderDao().updateStatusByBatchCode(batchCode,
				12, 1);
		// step2:创建订单完成处理任务
		List<Order> orders = DaoManager.getOrderDao().findByBatchCode(batchCode);
		// Closed orders are left untouched. Each other order gets an end time, pick status 13 and
		// sync 1, and a task is queued without starting the worker.
		for (Order order : orders) {
			if (!OrderUtils.isClosed(order)) {
				order.setEndTime(System.currentTimeMillis());
				order.setPickStatus(13);
				order.setSync(1);
				addPickingTaskOptionalStart(order, false);
			}
		}

		DaoManager.getOrderDao().updateOrders(orders);

		// The worker starts only after the orders are saved, so a worker launched here reads them
		// with their new end time and status. Passing false above avoids one start attempt per
		// order.
		resumeTasks();
	}

	/**
	 * Queues the task and starts a worker thread if none is running.
	 */
	public static void addPickingTask(Order order) {
		Task task = TaskFactory.createPickingTask(order);
		TaskManager.getInstance().addTask(task);
	}

	public static void addPickingTaskOptionalStart(Order order,
			boolean needResumeTask) {
		Task task = TaskFactory.createPickingTask(order);
		TaskManager.getInstance().addTask(task, needResumeTask);
	}

	public static void saveWare(Ware ware) {
		DaoManager.getWareDao().save(ware);
	}
}
