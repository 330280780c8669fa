/*
 * Event pairing a fetched MessageCountVO with the refresh flag given to requestMessageCount; it is
 * posted on EventBus only when the request succeeds.
 */
package com.priberix.wms.picker.message.event;

import com.priberix.wms.picker.messagecenter.model.MessageCountVO;

public class MessageCountEvent {
    public MessageCountEvent(MessageCountVO messageCount, boolean refresh) {
        this.messageCount = messageCount;
        this.refresh = refresh;
    }

    public MessageCountVO messageCount;
    public boolean refresh;

}
