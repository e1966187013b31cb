/*
 * Scrolls one line of text across the view in a loop by placing two copies side by side and moving
 * both left. A ValueAnimator that repeats forever acts as a per-frame tick. Its listener ignores
 * the animated value, moves both offsets by speed pixels, and places any copy that has fully left
 * the left edge spacing pixels after the other. Screen size at construction sets spacing and
 * speed. setText and any size change measure or reset positions and restart the animator. Touches
 * are consumed by the view itself, so it never scrolls by drag.
 */
package com.privirix.qcsdk.abroad.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MarqueeView extends HorizontalScrollView{
    public static final String TAG = MarqueeView.class.getSimpleName();
    public TextView firstText;
    public TextView secondText;

    public int textColor = Color.BLACK;
    /**
     * Current x of each copy in pixels; onDraw applies them to the text views.
     */
    public float offsetFirst = 0f;
    public float offsetSecond = 0f;
    /**
     * Text width in pixels from the paint, set by setText and 0 until then.
     */
    public int textWidth;
    /**
     * Gap between the end of one copy and the start of the next. It starts as hspacingBase and is
     * recomputed in pixels by initScreenMetrics.
     */
    public float spacing = hspacingBase;
    /**
     * Static, so the value 1000 set by one landscape instance stays for every later instance.
     */
    public static int hspacingBase = 600;
    /**
     * Pixels both copies move per animation frame.
     */
    public float speed = 1f;
    public ValueAnimator animator;

    public CharSequence text;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The text views must exist before any setText. initAnimator reads textWidth, which is
        // still 0 at this point.
        initScreenMetrics(context);
        initTextViews();
        initAnimator();
    }

    public final TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setPadding(0, 0, 0, 0);
        textView.setSingleLine();
        textView.setTextColor(textColor);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Lets link spans in the text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * 初始化屏幕尺寸
     */
    @SuppressLint("NewApi")
    public final void initScreenMetrics(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes system bar areas and exists only from API 17 on, so older versions
        // use getSize.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealSize(size);
        } else {
            defaultDisplay.getSize(size);
        }

        int widthScreen = size.x;
        int heightScreen = size.y;
        Log.i(TAG, "widthScreen PX: " + widthScreen);
        Log.i(TAG, "widthScreen DP: " + (widthScreen / mContext.getResources().getDisplayMetrics().density + 0.5f));
        Log.i(TAG, "heightScreen PX: " + heightScreen);
        Log.i(TAG, "sp2px PX: " + 48 * (mContext.getResources().getDisplayMetrics().scaledDensity * 14f + 0.5f));
        Log.i(TAG, "sp2px PX: " + 96 * (mContext.getResources().getDisplayMetrics().scaledDensity * 14f + 0.5f));
        // Spacing scales with screen width against 2340 px in landscape (after raising
        // hspacingBase) or 1080 px in portrait. Speed uses the shorter side. At density 3 and 1080
        // px, spacing is 1800.5 px and speed is about 1.25 × 1080 / 360.5 / 3 ≈ 1.25 px.
        if (widthScreen > heightScreen){
            hspacingBase = 1000;
            so: spacing = dpToPx(mContext, hspacingBase) * widthScreen / 2340;
            hs: speed = dpToPx(mContext, 0.25f) * (1f) * heightScreen / (heightScreen / mContext.getResources().getDisplayMetrics().density + 0.5f) / 3;
        } else {
            so: spacing = dpToPx(mContext, hspacingBase) * widthScreen / 1080;
            hs: speed = dpToPx(mContext, 0.25f) * (1f) * widthScreen / (widthScreen / mContext.getResources().getDisplayMetrics().density + 0.5f) / 3;
        }
    }

    /**
     * dp 转 px
     */
    public static float dpToPx(Context context, float dpValue) {
        // If resources cannot be read, the dp value is returned unscaled. Otherwise it is
        // multiplied by density plus 0.5, so 0.25 dp at density 3 gives 1.25.
        float scale = 0;
        try {
            scale=  context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return dpValue;
        }
        return (float) (dpValue * scale + 0.5f);
    }

    /**
     * 初始化动画
     */
    public final void initAnimator() {
        // The range and duration only set when each repeat restarts; motion comes from the
        // listener.
        animator = ValueAnimator.ofFloat(0f, textWidth);
        animator.addUpdateListener(updateListener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * 初始化滚动文本控件
     */
    public final void initTextViews() {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(layout);
        firstText = createTextView();
        secondText = createTextView();
        layout.addView(firstText);
        layout.addView(secondText);
    }

    /**
     *重置滚动文本控件位置
     */
    public final void resetPosition() {
        offsetFirst = 0f;
        // The second copy starts one text width plus spacing to the right of the first.
        offsetSecond = textWidth + spacing;
        secondText.setX(offsetSecond);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstText != null && secondText != null) {
            // Offsets reach the children only here, so calling invalidate after changing an offset
            // is what moves the text.
            firstText.setX(offsetFirst);
            secondText.setX(offsetSecond);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Duration in milliseconds equals textWidth, and every resize restarts the scroll from the
        // reset positions.
        animator.setDuration(textWidth);
        animator.cancel();
        resetPosition();
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        // The animator repeats forever, so it stops with the view that it scrolls.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * 动画每帧左移两段文本，移出左侧后接到另一段之后
     */
    public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            offsetFirst -= speed;
            offsetSecond -= speed;

            // A copy whose right edge has passed x = 0 moves to after the other copy. With width
            // 200, spacing 50 and the other copy at 40, it moves to 290.
            if (offsetFirst + textWidth < 0f) {
                offsetFirst = offsetSecond + textWidth + spacing;
            }

            if (offsetSecond + textWidth < 0f) {
                offsetSecond = offsetFirst + textWidth + spacing;
            }

            invalidate();
        }
    };

    public void setSpeed(float mSpeed) {
        speed = mSpeed;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setText(CharSequence mText) {
        this.text = mText;
        firstText.setText(text);
        secondText.setText(text);

        TextPaint paint = firstText.getPaint();
        // The width is measured with the first view's paint, since both copies show the same text.
        textWidth = (int) paint.measureText(text, 0, text.length());
        Log.d(TAG, "measureText: " + textWidth);
        resetPosition();
        animator.setDuration(textWidth);
        animator.cancel();
        resetPosition();
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
