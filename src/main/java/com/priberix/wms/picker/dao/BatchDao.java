package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.Batch_;

import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

public class BatchDao extends BaseDao<Batch> {

    @Override
    protected Property<Batch> getIdProperty(){
        return Batch_.__ID_PROPERTY;
    }

    public long countByBatchCode(String batchCode) {
        QueryBuilder<Batch> queryBuilder = getBox().p();
        queryBuilder.p(Batch_.batchCode, batchCode);
        Query<Batch> query = queryBuilder.b();
        return query.T();
    }


    /**
     * Only when a batch with the same code exists does the given batch take that record's dbId and
     * get passed on. Otherwise neither batch nor the box is touched.
     */
    public void saveByBatchCode(Batch batch) {
        QueryBuilder<Batch> queryBuilder = getBox().p();
        queryBuilder.p(Batch_.batchCode, batch.getBatchCode());
        Query<Batch> query = queryBuilder.b();
        Batch entity = query.F();
        if(entity != null) {
            batch.dbId = entity.dbId;
            getBox().n(batch);
        }
    }

}
