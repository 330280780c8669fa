/*
 * Holds a public list of PtBatchInfo batch entries on top of BaseDto.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class PtBatchData extends BaseDto {
    public List<PtBatchInfo> batchInfo;
}
