/*
 * Public-field settings holder with one flag test.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.smartassign.PickingTool;

public class SmartAssignConfig extends BaseModel {
    public int preOrderFlag;
    public int workFlag;
    public int userId;
    public PickingTool tool;
    public int storeAutoDist;
    public int storePreOrderFlag;
    public String username;

    /**
     * Checks only the lowest bit, so a flag of 3 gives true and 2 gives false.
     */
    public boolean isPreOrderOn(){
        return (preOrderFlag & 1) == 1;
    }
}
