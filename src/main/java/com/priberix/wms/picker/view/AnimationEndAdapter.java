package com.priberix.wms.picker.view;

/**
 * Same as SimpleAnimationListener; callers override onAnimationEnd only.
 */
public abstract class AnimationEndAdapter extends SimpleAnimationListener {
}
