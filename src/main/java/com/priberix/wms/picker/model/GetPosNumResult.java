/*
 * Result of looking up a position number: the number text, whether to show it, and a message.
 * Fields are public and also have accessors.
 */
package com.priberix.wms.picker.model;

public class GetPosNumResult extends BaseModel {
    // 机位号
    public String posNum;
    // 是否显示机位号
    public boolean isShow;
    // 提示信息
    public String msg;

    public String getPosNum() {
        return posNum;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getMsg() {
        return msg;
    }

    public void setPosNum(String posNum) {
        this.posNum = posNum;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
