/*
 * Slides the dialog's upLayout into place: an animated Float v sets translationY to (1-v)*20, so v
 * = 0 gives 20 px and v = 1 gives 0.
 */
package com.privirix.qcsdk.account;

import android.animation.ValueAnimator;

public class TranslateYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShareDialog2 dialog;

    public TranslateYUpdateListener(ShareDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.dialog.upLayout.setTranslationY((1.0f - floatValue) * 20.0f);
    }
}
