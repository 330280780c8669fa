/*
 * Wraps a list of store change requests in a public data field, which stays null until it is
 * assigned.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 换店申请列表
 */
public class GetStoreChangeListResult extends BaseModel {
    public List<ErpStoreChangeMngDto> data;
}
