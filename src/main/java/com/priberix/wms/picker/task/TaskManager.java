/*
 * Runs queued background tasks one at a time on a worker thread and records each outcome in the
 * task table. addTask stores a task and may start the worker. run repairs suspended tasks, reloads
 * every NEW task and waits for a network connection before each one. It then hands the task to the
 * processor from TaskProcessorFactory and marks it FINISHED or records the error. Registered
 * observers hear about each picking-complete attempt, and stop asks the worker to end early.
 */
package com.priberix.wms.picker.task;

import android.util.Log;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.common.AppEventHelper;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.TaskDao;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Task;
import com.priberix.wms.picker.model.TaskStatus;
import com.priberix.wms.picker.model.TaskType;
import com.priberix.wms.picker.task.processor.TaskProcessor;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum TaskManager {
	instance;

	/**
	 * Number of error toasts still allowed. It starts at 0, so errors stay silent until
	 * manualResume sets it to 3, after which showErrorMsg shows at most three and then goes quiet
	 * again.
	 */
	private static int errorMessageQuota = 0;

	/**
	 * In-memory queue guarded by its own monitor. run replaces its content with the NEW tasks from
	 * the database, so the task table, not this list, is the lasting record.
	 */
	private final List<Task> pendingTasks = new ArrayList<Task>();
	private volatile boolean running = false;
	private final Object networkLock = new Object();
	private volatile boolean stopRequested = false;

	/**
	 * Keyed by caller-chosen ids, so registering an existing key replaces its observer.
	 * ConcurrentHashMap rejects null keys and values with NullPointerException.
	 */
	private final Map<Integer, TaskObserver> observers = new ConcurrentHashMap<Integer, TaskObserver>();

	private void notifyObservers(Task task) {
		// Only picking-complete tasks are reported. This is called from run's finally block, so
		// observers hear about failures as well as successes.
		if (task.getType().equals(TaskType.PICKING_COMPLETE)) {
			Collection<TaskObserver> values = observers.values();
			if (values != null) {
				for (TaskObserver observer : values) {
					if (observer != null) {
						observer.onTaskFinished(task);
					}
				}
			}
		}
	}

	public static TaskManager getInstance() {
		return instance;
	}

	public static void showErrorMsg(CharSequence errorMsg) {
		if (errorMessageQuota <= 0) {
			return;
		} else {
			errorMessageQuota--;
		}

		String msg = PickerContext.getFormattedString(
				R.string.msg_template_picking_complete_error, errorMsg);
		ToastUtil.showLongToast(msg);
	}

	public synchronized void addTask(Task task) {
		addTask(task, true);
	}

	public synchronized void addTask(Task task, boolean resume) {
		boolean pending = true;
		// 拣货完成任务存在关联任务时，把任务状态设置为挂起，不加入待处理队列
		if (TaskType.PICKING_COMPLETE.equals(task.getType())) {
			// A picking-complete task waits while its order still has finished picking-start
			// tasks. It is stored as SUSPEND and reset to NEW by run once those records are gone,
			// for example after TaskHelper.deleteOrder.
			List<Task> list = DaoManager.getPickerDao()
					.findFinishedPickingStartTasks(task.getRefObjectId());
			if (list.size() > 0) {
				task.setStatus(TaskStatus.SUSPEND);
				pending = false;
			}
		}

		if (pending) {
			synchronized (pendingTasks) {
				pendingTasks.add(task);
			}
		}

		// The insert happens before a worker thread is started, so a fresh run, which reloads the
		// queue from the table, finds this task.
		task.dbId = DaoManager.getPickerDao().insert(task);

		if (resume && !running) {
			new Thread() {
				public void run() {
					TaskManager.getInstance().run();
				}
			}.start();
		}
	}

	public void manualResume() {
		errorMessageQuota = 3;
		resume();
	}

	/**
	 * Wakes a worker blocked in run only once the device is connected again. notify wakes a single
	 * waiter.
	 */
	public void notifyNetworkChange() {
		synchronized (networkLock) {
			if (NetworkUtil.isNetworkConnected()) {
				Log.e("network lock", "notify");
				networkLock.notify();
			}
		}
	}

	public void registerObserver(Integer key, TaskObserver observer) {
		observers.put(key, observer);
	}

	public synchronized void resume() {
		if (!running) {
			new Thread() {
				public void run() {
					TaskManager.getInstance().run();
				}
			}.start();
		}
	}

	/**
	 * Only one call at a time gets past this block. A second call while a worker is active just
	 * cancels a pending stop and returns.
	 */
	public void run() {
		synchronized (this) {
			if (running) {
				// A start after a stop lets the live worker go on instead of ending.
				stopRequested = false;
				return;
			}

			running = true;
		}

		// 检测不合法任务
		TaskDao dao = DaoManager.getPickerDao();
		// Repair pass: a suspended picking-complete task whose order has no finished picking-start
		// tasks left goes back to NEW, so the findByStatus below picks it up.
		List<Task> suspendTasks = dao.findSuspendedPickingCompleteTasks();
		for (Task task : suspendTasks) {
			List<Task> list = dao.findFinishedPickingStartTasks(task
					.getRefObjectId());
			if (list.size() == 0) {
				LogUtil.error("TaskManager", "容错 taskId:" + task.dbId + " refId:"
						+ task.getRefObjectId());
				task.setStatus(TaskStatus.NEW);
				dao.save(task);
			}
		}

		// 清除已完成的任务
		dao.deleteByStatus(TaskStatus.FINISHED);

		List<Task> tasks = dao.findByStatus(TaskStatus.NEW);
		int size;
		synchronized (pendingTasks) {
			pendingTasks.clear();
			pendingTasks.addAll(tasks);
			size = pendingTasks.size();
		}
		// size is re-read after each task, so tasks that addTask queues while this loop runs are
		// handled in the same pass. Failed tasks are not re-queued here; they wait for the next
		// run.
		while (size > 0) {
			Task task = null;
			synchronized (pendingTasks) {
				task = pendingTasks.remove(0);
			}

			if (task == null) {
				continue;
			}

			// The connection is checked once per task. After being woken, the worker goes on to
			// the task without testing it again.
			synchronized (networkLock) {
				if (!NetworkUtil.isNetworkConnected()) {
					LogUtil.warn("TaskManager",
							"network is not available,wait");
					try {
						networkLock.wait();
					} catch (InterruptedException e) {
						LogUtil.exception("TaskManager",
								"networkLock-wait", e);
					}
				}
			}

			// The task taken above keeps its stored status NEW when the loop breaks, so the next
			// run reloads it.
			if (this.stopRequested) {
				break;
			}

			try {
				LogUtil.info("TaskManager",
						"process task start," + task.toSimpleString());
				TaskProcessor processor = TaskProcessorFactory
						.getProcessor(task);
				processor.process(task);
				LogUtil.info("TaskManager",
						"process task success," + task.toSimpleString());

				// Only FINISHED tasks are deleted by the next run's cleanup. A
				// PickingCompleteProcessor that finds no order returns normally, so its task also
				// ends here.
				task.setStatus(TaskStatus.FINISHED);
				task.setLastError("");
				dao.save(task);
			} catch (Exception e) {
				// 把失败的次数和错误信息存一份在task表中
				task.increaseExecuteTimes();
				if (task.getExecuteTimes() == 1) {
					task.setData("1st failure record time:"
							+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
									.format(new Date()) + " errmsg:"
							+ e.getMessage());
				}
				task.setLastError(e.getMessage());
				dao.save(task);

				LogUtil.error("TaskManager",
						"process task error:" + e.getMessage());

                Order order = DaoManager.getOrderDao().findByDbId(task.getRefObjectId());
                if (order != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("orderId", String.valueOf(order.getOrderId()));
                    map.put("message", e.getMessage());
                    AppEventHelper.INSTANCE.reportLog("picked-upload-fail",map);
                }
            } finally {
				notifyObservers(task);
			}

			synchronized (pendingTasks) {
				size = pendingTasks.size();
			}
		}
		// Clearing both flags lets the next addTask or resume start a fresh worker. A stop
		// requested after the loop ended is dropped here.
		running = false;
		stopRequested = false;

		synchronized (pendingTasks) {
			pendingTasks.clear();
		}

		LogUtil.info("TaskManager", "run end");
	}

	/**
	 * Only sets the flag. The worker notices it after taking its next task and clears running
	 * when it ends, so no second worker starts beside it meanwhile.
	 */
	public void stop() {
		this.stopRequested = true;
	}

	public void unRegisterObserver(Integer key) {
		if (observers != null) {
			if (key != null) {
				observers.remove(key);
			}
		}
	}

}
