/*
 * Response model with three long counts: compensationWareNum, dcSendNum and pickNum.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

public class QueryWareNumRes extends BaseModel {

    public long compensationWareNum;
    public long dcSendNum;
    public long pickNum;
}
