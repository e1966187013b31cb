/*
 * Maps each ValueAnimator frame onto one view: an animated Float value v moves it down by 600*v
 * pixels and sets its alpha to 1-v, so v = 0.5 gives 300 px and half opacity.
 */
package com.privirix.qcsdk.account;

import android.animation.ValueAnimator;
import android.view.View;

public class FadeSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View closeLayout;

    public FadeSlideUpdateListener(ShareDialog2 dialog, View view) {
        this.closeLayout = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.closeLayout.setTranslationY(600.0f * floatValue);
        this.closeLayout.setAlpha(1.0f - floatValue);
    }
}
