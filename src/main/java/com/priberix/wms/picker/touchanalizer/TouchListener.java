package com.priberix.wms.picker.touchanalizer;

/**
 * Receives the behaviours a TouchAnalizer recognizes. For a press (flag 0x10 in type) the two
 * floats are the x and y of the press; for a slash (0x20 while moving, 0x40 on release) they are
 * the x and y distances from the press, and the low four bits of type give the direction.
 * Returning true consumes the event.
 */
public interface TouchListener {
    boolean onTouchBehavior(TouchAnalizer.BehaviorType behaviorType, float x, float y, int type);
}
