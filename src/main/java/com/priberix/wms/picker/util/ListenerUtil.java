/*
 * Exposes DebugLogUtil's long-click listener under this class name; the nested subclass only
 * passes its model to the parent constructor.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 旧版入口，见 {@link DebugLogUtil}
 */
public final class ListenerUtil {

    private ListenerUtil() {
    }

    /**
     * 长按显示商品信息（调试模式下），同 {@link DebugLogUtil.ModelLongClickListener}
     */
    public static class ModelLongClickListener extends DebugLogUtil.ModelLongClickListener {
        public ModelLongClickListener(BaseModel model) {
            super(model);
        }
    }
}
