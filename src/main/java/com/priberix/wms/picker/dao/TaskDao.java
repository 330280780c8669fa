/*
 * Queries and deletes the current user's Task rows by type, status and the order they reference.
 * Every query first narrows to UserSession.getUserIdValue(), so tasks of other users on the same
 * device are never read, counted or removed. Types and statuses are compared by their integer
 * getValue(), which is what the type and status properties hold. Several public methods are plain
 * aliases of countNewOrSuspendedTasks or deleteByOrder.
 */
package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Task;
import com.priberix.wms.picker.model.TaskStatus;
import com.priberix.wms.picker.model.TaskType;
import com.priberix.wms.picker.model.Task_;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class TaskDao extends BaseDao<Task> {
    @Override
    protected Property<Task> getIdProperty() {
        return Task_.__ID_PROPERTY;
    }

    /**
     * 删除当前用户在给定订单下的任务
     */
    public void deleteByOrder(Order order) {
        long dbId = order.dbId;
        // An order without a stored row (dbId 0 or below) can have no tasks pointing at it, so
        // nothing is queried or removed.
        if (dbId > 0) {
            QueryBuilder<Task> builder = getBox().query();
            builder.equal(Task_.userId, UserSession.getUserIdValue());
            builder.equal(Task_.refObjectId, dbId);
            builder.build().remove();
        }
    }

    /**
     * 根据任务状态删除任务
     */
    public void deleteByStatus(TaskStatus status) {
        QueryBuilder<Task> builder = getBox().query();
        builder.equal(Task_.userId, UserSession.getUserIdValue());
        builder.equal(Task_.status, status.getValue());
        builder.build().remove();
    }

    /**
     * Returns only tasks that are both PICKING_COMPLETE and SUSPEND for this user.
     */
    public List<Task> findSuspendedPickingCompleteTasks(){
        QueryBuilder<Task> builder = getBox().query();
        builder.equal(Task_.userId, UserSession.getUserIdValue());
        builder.equal(Task_.type,TaskType.PICKING_COMPLETE.getValue());
        builder.equal(Task_.status,TaskStatus.SUSPEND.getValue());
        return builder.build().find();
    }

    public List<Task> findFinishedPickingStartTasks(long orderId) {
        QueryBuilder<Task> builder = getBox().query();
        builder.equal(Task_.userId, UserSession.getUserIdValue());
        builder.equal(Task_.type, TaskType.PICKING_START.getValue());
        builder.equal(Task_.refObjectId, orderId);
        // Keeps every status except FINISHED, so the result holds the order's start tasks that are
        // still open.
        builder.notEqual(Task_.status, TaskStatus.FINISHED.getValue());
        return builder.build().find();
    }

    public List<Task> findByStatus(TaskStatus taskStatus) {
        QueryBuilder<Task> builder = getBox().query();
        builder.equal(Task_.userId, UserSession.getUserIdValue());
        builder.equal(Task_.status, taskStatus.getValue());
        return builder.build().find();
    }

    /**
     * 当前用户的捡货完成任务数量(按已完成状态过滤)
     */
    public long countFinishedPickingCompleteTasks() {
        QueryBuilder<Task> builder = getBox().query();
        builder.equal(Task_.userId, UserSession.getUserIdValue());
        builder.equal(Task_.type, TaskType.PICKING_COMPLETE.getValue());
        // Counts the user's PICKING_COMPLETE tasks in any status other than FINISHED.
        builder.notEqual(Task_.status, TaskStatus.FINISHED.getValue());
        return builder.build().count();
    }

    /**
     * 新建和中断的任务数量
     */
    public long countNewOrSuspendedTasks() {
        // Both statuses go into one in() condition, so a task counts once whether it is NEW or
        // SUSPEND, and every other status is left out.
        int[] s = new int[2];
        s[0] = TaskStatus.NEW.getValue();
        s[1] = TaskStatus.SUSPEND.getValue();
        QueryBuilder<Task> builder = getBox().query();
        builder.equal(Task_.userId, UserSession.getUserIdValue());
        builder.in(Task_.status, s);
        return builder.build().count();
    }

    /**
     * 删除给定订单的捡货开始任务(按已完成状态过滤)
     */
    public void deleteFinishedPickingStartTasks(long orderId) {
        QueryBuilder<Task> builder = getBox().query();
        builder.equal(Task_.userId, UserSession.getUserIdValue());
        builder.equal(Task_.type, TaskType.PICKING_START.getValue());
        builder.equal(Task_.refObjectId, orderId);
        // Uses the same conditions as findFinishedPickingStartTasks, so it removes exactly the
        // tasks that method would return for this order.
        builder.notEqual(Task_.status, TaskStatus.FINISHED.getValue());
        builder.build().remove();
    }

    /**
     * Same count as countNewOrSuspendedTasks: this user's tasks in NEW or SUSPEND.
     */
    public long countPending() {
        return countNewOrSuspendedTasks();
    }

    /**
     * Removes only the current user's tasks for the order, and nothing when the order has no
     * stored row.
     */
    public void removeOrder(Order order) {
        deleteByOrder(order);
    }

    /**
     * Older callers update a task after its order changed. A task holds only the order's row id
     * (refObjectId), which such a change keeps, so no task row needs writing.
     */
    public void updateTask(Order order) {
    }

    public long getPendingOrderCount() {
        return countNewOrSuspendedTasks();
    }

    /**
     * 未上传（新建和中断）的任务数量，同 countNewOrSuspendedTasks
     */
    public long count() {
        return countNewOrSuspendedTasks();
    }
}
