package com.priberix.wms.picker.getui;

import com.priberix.wms.picker.model.BaseDto;

import java.util.Arrays;

/**
 * 推送消息：标题、内容和附加信息；pushId 用作通知的 id
 */
public class GetuiPushMsg extends BaseDto {
	public int pushId;
	public String title;
	public String content;
	public PushMsgExtra extras;

	public GetuiPushMsg() {
	}

	/**
	 * Built from the title, the content and the extras' msgId, so the same message gives the same
	 * notification id. It can be zero or negative.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[]{title, content, extras != null ? extras.msgId : null});
	}
}
