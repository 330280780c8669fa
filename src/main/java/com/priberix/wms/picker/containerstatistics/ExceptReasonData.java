/*
 * Holds one exception reason entry as a dictionary code and a display name. The code is what a
 * report sends as dictCode, and the name is shown to the user.
 */
package com.priberix.wms.picker.containerstatistics;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 容器异常原因（字典项）
 */
public class ExceptReasonData extends BaseModel {
    private String dictCode;
    private String dictName;

    public ExceptReasonData() {
    }

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }
}
