package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.model.Ware;

import io.objectbox.Box;

/**
 * The WareDao that DaoFactory hands out. As a second-level subclass it names its box directly,
 * because BaseDao can only read the entity type from a direct subclass.
 */
public class WareDaoImpl extends WareDao {

    @Override
    protected Box<Ware> getBox() {
        return ObjectBoxHelper.getWareBox();
    }
}
