/*
 * Generic ObjectBox access for one entity type. The Box is looked up on every call through
 * ObjectBoxHelper, using the type argument of the subclass. Subclasses supply the id property that
 * save, findById and deleteById match against.
 */
package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.model.DatabaseModel;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class BaseDao<T extends DatabaseModel> {

    BaseDao() {}

    /**
     * Reads T from the direct superclass declaration: BatchDao extends BaseDao<Batch> gives
     * Batch.class. A subclass of a subclass has a plain Class as its superclass, so the cast would
     * fail.
     */
    private Class<T> getEntityClass() {
        return (Class<T>) ((ParameterizedType) (this.getClass().getGenericSuperclass())).getActualTypeArguments()[0];
    }

    /**
     * Null or empty input returns 0 without touching the box.
     */
    public int saveAll(List<T> data) {
        if (data != null && data.size() > 0) {
            getBox().put(data);
            return data.size();
        }
        return 0;
    }

    protected abstract Property<T> getIdProperty();

    protected Box<T> getBox() {
        return ObjectBoxHelper.getBox(getEntityClass());
    }

    public long insert(T t) {
        return getBox().put(t);
    }


    /**
     * Writes only when a record with data.dbId is already stored. Otherwise nothing is written and
     * dbId is returned as passed.
     */
    public long save(T data) {
        // 查询已有数据库中有没有这条纪录，有的话根据ID来更新对象
        QueryBuilder<T> queryBuilder = getBox().query();
        queryBuilder.equal(getIdProperty(), data.dbId);
        Query<T> query = queryBuilder.build();
        long count = query.count();
        if (count > 0) {
            getBox().put(data);
        }
        return data.dbId;
    }

    public T findById(long id) {
        QueryBuilder<T> queryBuilder = getBox().query();
        queryBuilder.equal(getIdProperty(), id);
        Query<T> query = queryBuilder.build();
        return query.findFirst();
    }

    public void deleteById(long id) {
        QueryBuilder<T> queryBuilder = getBox().query();
        queryBuilder.equal(getIdProperty(), id);
        Query<T> query = queryBuilder.build();
        query.remove();
    }

    public List<T> loadAll() {
        return getBox().getAll();
    }

    /**
     * The query has no conditions, so remove() deletes every stored entity of this type.
     */
    public void deleteAll() {
        QueryBuilder<T> queryBuilder = (getBox().query());
        Query<T> query = queryBuilder.build();
        query.remove();
    }

}
