package com.priberix.wms.picker.model;

/**
 * 服务端生成的打印数据：打印机局域网地址和打印指令
 */
public class WmsPrintData extends BaseModel {
    /** 打印机局域网ip */
    private String lanIp;
    /** 发给打印机的指令 */
    private String command;
    /** 打印对象id */
    private String printTargetId;

    public String getLanIp() {
        return lanIp;
    }

    public void setLanIp(String lanIp) {
        this.lanIp = lanIp;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getPrintTargetId() {
        return printTargetId;
    }

    public void setPrintTargetId(String printTargetId) {
        this.printTargetId = printTargetId;
    }
}
