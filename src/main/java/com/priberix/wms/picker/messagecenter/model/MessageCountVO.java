/*
 * Holds three message counts: unread, important, and messages that are both unread and important.
 */
package com.priberix.wms.picker.messagecenter.model;

import com.priberix.wms.picker.model.BaseModel;

public class MessageCountVO extends BaseModel {
    public int unread;
    public int important;
    public int unreadAndImportant;
}
