/*
 * Carries one message's detail as returned by the detail query; MessageDetailActivity uses only
 * contentAndImgs, an untyped list whose entries DetailContentAdapter reads as strings.
 */
package com.priberix.wms.picker.messagecenter.model;

import com.priberix.wms.picker.model.BaseModel;

import java.util.ArrayList;

public class MessageDataDetail extends BaseModel {
    public int id;
    public int venderId;
    public int messageType;
    public int importantStatus;
    public String title;
    public String content;
    public String imgUrl;
    public String created;
    public String modified;
    public String createPerson;
    public String auditPerson;
    public ArrayList contentAndImgs;
}
