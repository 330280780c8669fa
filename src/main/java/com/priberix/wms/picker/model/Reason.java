/*
 * One selectable dictionary entry with code, name, type, value, id, a yn field and an isCheck
 * selection flag.
 */
package com.priberix.wms.picker.model;

public class Reason extends BaseModel {
    public boolean isCheck;
    public String dictCode;
    public String dictName;
    public String dictType;
    public String dictValue;
    public long id;
    public int yn;

    /**
     * Prints isCheck last although it is declared first; string fields are quoted, so a null one
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "Reason{" +
                "dictCode='" + dictCode + '\'' +
                ", dictName='" + dictName + '\'' +
                ", dictType='" + dictType + '\'' +
                ", dictValue='" + dictValue + '\'' +
                ", id=" + id +
                ", yn=" + yn +
                ", isCheck=" + isCheck +
                '}';
    }
}
