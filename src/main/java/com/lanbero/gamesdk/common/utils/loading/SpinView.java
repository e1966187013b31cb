/*
 * Image view that turns the spinner drawable in 30-degree steps while it is attached to a window.
 * A self-reposting Runnable advances the angle and invalidates, and onDraw rotates the canvas
 * about the view centre before drawing. Attaching sets the flag and starts the loop, and detaching
 * clears the flag so the loop stops reposting.
 */
package com.lanbero.gamesdk.common.utils.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanbero.gamesdk.common.R;

public class SpinView extends AppCompatImageView implements Indeterminate {

    private float mRotateDegrees;
    private int mFrameTime;
    private boolean mNeedToUpdateView;
    private Runnable mUpdateViewRunnable;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.kprogresshud_spinner);

        // Integer division gives 83 ms per frame, so about 12 steps of 30 degrees, one full turn,
        // each second.
        mFrameTime = 1000 / 12;

        mUpdateViewRunnable = new Runnable() {

            @Override
            public void run() {
                mRotateDegrees += 30;
                // Keeps the angle in 0 to 359, so 330 plus 30 becomes 0.
                mRotateDegrees = mRotateDegrees < 360 ? mRotateDegrees : mRotateDegrees - 360;
                invalidate();
                // After detach clears the flag, the current run is the last one.
                if (mNeedToUpdateView) {
                    postDelayed(this, mFrameTime);
                }
            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mNeedToUpdateView = true;
        post(mUpdateViewRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        mNeedToUpdateView = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas c) {
        // Shifting right by one halves the size, which puts the pivot at the view centre.
        c.rotate(mRotateDegrees, getWidth() >> 1, getHeight() >> 1);
        super.onDraw(c);
    }

    @Override
    public void setAnimationSpeed(float scale) {
        // 1000 / 12 is integer 83 before the float divide, so scale 2 gives 41.5, which the cast
        // truncates to 41 ms. A scale of 0 yields infinity, which the cast turns into
        // Integer.MAX_VALUE.
        mFrameTime = (int) (1000 / 12 / scale);
    }
}
