/*
 * Holds the chosen AssetsTypeVO in a final field, readable only through getSelectedBox; the
 * constructor fixes the type at 29 for every instance.
 */
package com.priberix.wms.picker.BusEvent;

import com.priberix.wms.picker.model.AssetsTypeVO;

/**
 * 选中了一种周转箱（事件类型29）
 */
public class TurnoverBoxSelectedEvent extends BaseEvent {
    private final AssetsTypeVO selectedBox;

    public TurnoverBoxSelectedEvent(AssetsTypeVO selectedBox) {
        super(29);
        this.selectedBox = selectedBox;
    }

    public AssetsTypeVO getSelectedBox() {
        return selectedBox;
    }
}
