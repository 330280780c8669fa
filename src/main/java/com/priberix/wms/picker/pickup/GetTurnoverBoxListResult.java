/*
 * Response holding the list of asset types returned for turnover boxes.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.model.AssetsTypeVO;
import com.priberix.wms.picker.model.BaseDto;

import java.util.List;

public class GetTurnoverBoxListResult extends BaseDto{
    public List<AssetsTypeVO> list;
}
