package com.priberix.wms.picker.view;

/**
 * Receives the slashes a Slashable* layout recognizes. xStep and yStep are the distances moved
 * since the press; slashDirection is the direction (see TouchAnalizer: 4 left, 6 right, 8 up,
 * 2 down). Returning true consumes the gesture.
 */
public interface SlashListener {
    boolean onSlash(float xStep, float yStep, int slashDirection);
}
