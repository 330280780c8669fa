package com.priberix.wms.picker.view;

import android.view.animation.Animation;

/**
 * AnimationListener with empty bodies, so a subclass overrides only the callbacks it needs.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
