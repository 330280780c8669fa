package com.priberix.wms.picker.touchanalizer;

import android.view.MotionEvent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Turns the raw touch events of a view into behaviours and hands them to the listener set for
 * each behaviour type. A slash is a move of the finger past SLASH_MIN_DISTANCE pixels from the
 * press; its direction follows the keypad: 4 left, 6 right, 8 up, 2 down (the longer axis wins).
 */
public class TouchAnalizer {
    public enum BehaviorType {
        SLASH
    }

    /** press: the floats are the x and y of the press */
    public static final int FLAG_DOWN = 0x10;
    /** finger still moving past the slash distance */
    public static final int FLAG_SLASHING = 0x20;
    /** finger released after a slash */
    public static final int FLAG_SLASHED = 0x40;

    public static final int DIRECTION_DOWN = 2;
    public static final int DIRECTION_LEFT = 4;
    public static final int DIRECTION_RIGHT = 6;
    public static final int DIRECTION_UP = 8;

    private static final float SLASH_MIN_DISTANCE = 30f;

    private final Map<BehaviorType, TouchListener> listeners = new EnumMap<>(BehaviorType.class);
    private float downX;
    private float downY;
    private boolean tracking = false;

    public void setListener(BehaviorType type, TouchListener listener) {
        if (listener == null) {
            listeners.remove(type);
        } else {
            listeners.put(type, listener);
        }
    }

    /**
     * @return true when a listener consumed the event, so the view should not pass it on
     */
    public boolean inputTouchEvent(MotionEvent event) {
        TouchListener listener = listeners.get(BehaviorType.SLASH);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                if (listener != null) {
                    listener.onTouchBehavior(BehaviorType.SLASH, downX, downY, FLAG_DOWN);
                }
                // The press itself always goes on to the children.
                return false;
            case MotionEvent.ACTION_MOVE:
                return tracking && reportSlash(listener, event, FLAG_SLASHING);
            case MotionEvent.ACTION_UP:
                boolean consumed = tracking && reportSlash(listener, event, FLAG_SLASHED);
                tracking = false;
                return consumed;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }

    private boolean reportSlash(TouchListener listener, MotionEvent event, int flag) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        float absX = Math.abs(dx);
        float absY = Math.abs(dy);
        if (listener == null || Math.max(absX, absY) < SLASH_MIN_DISTANCE) {
            return false;
        }
        int direction;
        if (absX >= absY) {
            direction = dx > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
        } else {
            direction = dy > 0 ? DIRECTION_DOWN : DIRECTION_UP;
        }
        return listener.onTouchBehavior(BehaviorType.SLASH, absX, absY, flag | direction);
    }
}
