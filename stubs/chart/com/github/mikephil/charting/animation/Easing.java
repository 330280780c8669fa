/*
 * Stand-in for com.github.mikephil.charting.animation.Easing of MPAndroidChart (served only by
 * JitPack). Written from the project's call: the easing options a chart animation takes.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption {
        Linear,
        EaseInOutQuart
    }

    /** The time curve of an easing option, for the chart's animator. */
    public static TimeInterpolator interpolatorOf(EasingOption option) {
        if (option == EasingOption.EaseInOutQuart) {
            return new TimeInterpolator() {
                @Override
                public float getInterpolation(float t) {
                    if (t < 0.5f) {
                        return 8 * t * t * t * t;
                    }
                    float u = t - 1;
                    return 1 - 8 * u * u * u * u;
                }
            };
        }
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                return t;
            }
        };
    }
}
