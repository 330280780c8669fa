/*
 * Holds only a list of PickedTimeBean1 options behind a getter and setter.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class PickedTimeBean2 extends BaseModel {

    private List<PickedTimeBean1> option;

    public List<PickedTimeBean1> getOption() {
        return option;
    }

    public void setOption(List<PickedTimeBean1> option) {
        this.option = option;
    }



}
