/*
 * Holds one print job prepared by the server: the printer's LAN address, the command text to send
 * it, the target being printed and the page count. The fields are read and written only through
 * getters and setters, and toSimpleString gives a form that is short enough to log.
 */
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
    /** 打印页数，1页时两次打印间隔较短 */
    private int printPage;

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

    public int getPrintPage() {
        return printPage;
    }

    public void setPrintPage(int printPage) {
        this.printPage = printPage;
    }

    /**
     * 日志用的简短描述，不含打印指令
     */
    public String toSimpleString() {
        // The command field is left out because it holds the whole printer payload; the other
        // three fields are enough to tell jobs apart in a log.
        return "WmsPrintData{lanIp=" + lanIp + ", printTargetId=" + printTargetId + ", printPage=" + printPage + "}";
    }
}
