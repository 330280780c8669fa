package com.priberix.wms.picker.dialog;

import android.view.KeyEvent;

/**
 * 弹窗按键监听
 */
public interface DialogKeyListener
{
	/**
	 * Called with the key code and its full event.
	 */
	void onKey(int keyCode, KeyEvent event);
}
