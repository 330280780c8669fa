package com.priberix.wms.picker.view;

/**
 * Same as SimpleAnimationListener; callers override onAnimationEnd only.
 */
public abstract class AnimationEndListener extends SimpleAnimationListener {
}
