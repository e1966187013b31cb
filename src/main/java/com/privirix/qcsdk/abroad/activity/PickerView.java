/*
 * onTouchEvent changes the selected index and the drag offset moveLen, onDraw reads both to place
 * up to five rows around the centre, and onMeasure asks for exactly five rows. Changes of data or
 * selection reset the offset so the chosen item rests centred.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the selected item is drawn large in the middle, its neighbours
 * smaller and fainter above and below. Dragging moves the wheel; on release it settles on the
 * nearest item and tells the OnSelectListener.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    private final List<String> data = new ArrayList<>();
    private int selected = 0;
    /**
     * Drag offset in pixels from rest; positive is downward.
     */
    private float moveLen = 0;
    private float lastY;
    private float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        // Each row is 40 dp; at density 2 that is 80 pixels, so the view asks for 400 pixels of
        // height.
        itemHeight = 40 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> items) {
        data.clear();
        data.addAll(items);
        // Keeps selected a valid index after the list shrinks; an empty list leaves it at 0, which
        // getSelected treats as no selection.
        if (selected >= data.size()) {
            selected = data.isEmpty() ? 0 : data.size() - 1;
        }
        moveLen = 0;
        invalidate();
    }

    public void setSelected(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            moveLen = 0;
            invalidate();
        }
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            moveLen = 0;
            invalidate();
        }
    }

    public String getSelected() {
        return data.isEmpty() ? null : data.get(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * 5), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float offset = i * itemHeight + moveLen;
            // Items fade and shrink with distance: with no drag the row one away gets scale 2/3
            // (alpha 170) and the row two away would get 1/3, clamped to 0.4.
            float scale = Math.max(0.4f, 1f - Math.abs(offset) / (itemHeight * 3));
            paint.setTextSize(itemHeight * 0.5f * scale);
            paint.setAlpha((int) (255 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's vertical middle on the row's
            // centre line.
            float baseline = centerY + offset - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(data.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                // Past half a row, the selection steps once and the offset shifts a row back,
                // keeping the drawing continuous: with 40-pixel rows an offset of 25 selects the
                // previous item and becomes -15. Fast moves can cross several rows; both ends of
                // the list stop it.
                while (moveLen > itemHeight / 2 && selected > 0) {
                    selected--;
                    moveLen -= itemHeight;
                }
                while (moveLen < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    moveLen += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the selected row back to the centre and reports it, a cancel
                // included.
                moveLen = 0;
                invalidate();
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
