/*
 * One time option for picked counts, with an id and a name; getName fulfils NamedChoice, so code
 * written against that interface can read the name.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.common.NamedChoice;

/**
 * 已拣货统计的一个时间选项
 */
public class PickedTimeBean1 extends BaseModel implements NamedChoice {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
