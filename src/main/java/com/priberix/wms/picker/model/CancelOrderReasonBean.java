/*
 * One reason for cancelling an order, with an id, a name and a flag for whether it is picked in
 * the list.
 */
package com.priberix.wms.picker.model;

/**
 * 取消订单原因
 */
public class CancelOrderReasonBean extends BaseModel {
    private int id;
    private String name;
    /** 是否选中 */
    private boolean choosed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    /**
     * The setter is named setIsChoosed while the getter is isChoosed; only this method changes the
     * flag.
     */
    public void setIsChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
