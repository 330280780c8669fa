/*
 * Batch records keyed by batchCode. saveBatch overwrites a stored batch that has the same code or
 * inserts a new one. refreshBatch drops the record once the logged-in picker has no orders left in
 * it.
 */
package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.Batch_;
import com.priberix.wms.picker.model.Order;

import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class BatchDao extends BaseDao<Batch> {

    @Override
    protected Property<Batch> getIdProperty(){
        return Batch_.__ID_PROPERTY;
    }


    /**
     * Copies the stored dbId so that put overwrites that record. With no match nothing is written
     * and batch.dbId stays as passed.
     */
    public void saveByBatchCode(Batch batch) {
        QueryBuilder<Batch> queryBuilder = getBox().query();
        queryBuilder.equal(Batch_.batchCode, batch.getBatchCode());
        Query<Batch> query = queryBuilder.build();
        Batch entity = query.findFirst();
        if(entity != null) {
            batch.dbId = entity.dbId;
            getBox().put(batch);
        }
    }

    /**
     * 删除批次
     */
    public long deleteBatch(String batchCode) {
        QueryBuilder<Batch> queryBuilder = getBox().query();
        queryBuilder.equal(Batch_.batchCode, batchCode);
        Query<Batch> query = queryBuilder.build();
        return query.remove();
    }

    public void updateBatch(Batch batch) {
        saveBatch(batch);
    }

    /**
     * 当前用户在批次中已经没有订单时删除批次记录
     */
    public void refreshBatch(String batchCode) {
        // findByBatchCode returns only the logged-in picker's orders, so other pickers' orders do
        // not keep the record alive.
        List<Order> orders = DaoManager.getOrderDao().findByBatchCode(batchCode);
        if (orders == null || orders.isEmpty()) {
            deleteBatch(batchCode);
        }
    }

    /**
     * 同批次号的记录存在时覆盖它，否则新增
     */
    public void saveBatch(Batch batch) {
        saveByBatchCode(batch);
        // Example: a new batch "B1" with dbId 0 and no stored match still has 0 here and is
        // inserted. A batch with a nonzero dbId and no stored match is not written.
        if (batch.dbId == 0) {
            getBox().put(batch);
        }
    }
}
