package com.priberix.wms.picker.model;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;

/**
 * 数据库实体的基类：dbId 是 ObjectBox 的主键，为 0 时保存会分配新的 id
 */
@BaseEntity
public abstract class DatabaseModel extends BaseModel {

    @Id
    public long dbId;
}
