/*
 * Draws a horizontal range bar and turns touches into a min and a max value between 0 and
 * maxValue. Callers set the max and start values and then call apply(), which clamps them into
 * range and places the thumbs. Layout and each draw rebuild the thumb rectangles from the values.
 * A touch picks the nearer thumb and moves it, pushing the other so the two keep their order and
 * stay within duration. The change listener hears each move and each layout, and the final value
 * listener hears each release.
 */
package com.torrolin.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrolin.audioeditor.rangeBar.interfaces.OnRangeSeekbarChangeListener;
import com.torrolin.audioeditor.rangeBar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * A bar over the values 0..max with two thumbs. The part between the thumbs is highlighted, and the
 * pressed thumb is drawn larger. The thumbs are never more than the duration apart.
 */
public class BubbleThumbRangeSeekbar extends View {
    /**
     * setBarHighlightColorMode picks from these by mode modulo their count, so mode 3 gives the
     * second color.
     */
    private static final int[] HIGHLIGHT_COLORS = {Color.rgb(33, 150, 243), Color.rgb(255, 152, 0)};
    /**
     * Which thumb is being dragged; it is NONE between touches.
     */
    private static final int NONE = 0, MIN = 1, MAX = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float barHeight;
    private int highlightColor = HIGHLIGHT_COLORS[0];
    /**
     * The start values take effect only through apply(). Until then selectedMin and selectedMax
     * keep their own values.
     */
    private float maxValue = 100, minStartValue, maxStartValue = 100, duration = 100;
    private float selectedMin, selectedMax = 100;
    private int pressedThumb = NONE;
    private final RectF leftThumbRect = new RectF(), rightThumbRect = new RectF();
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb radius is 10dp in pixels. The bar is inset by 1.5 radii at each end, so a
        // pressed thumb, drawn at 1.5 radii, still fits.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        barHeight = thumbRadius / 2;
    }

    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
    }

    public void setBarHighlightColorMode(int mode) {
        highlightColor = HIGHLIGHT_COLORS[mode % HIGHLIGHT_COLORS.length];
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
    }

    public void setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
    }

    /** The most the two thumbs may be apart. */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /** Puts the thumbs at the start values and redraws. */
    public void apply() {
        // Example: with maxValue 100, the start values -5 and 130 become 0 and 100.
        selectedMin = Math.max(0, Math.min(minStartValue, maxValue));
        selectedMax = Math.max(0, Math.min(maxStartValue, maxValue));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the larger of the bar and 3 radii, which is the pressed thumb's
        // diameter, plus the vertical padding.
        int height = (int) (Math.max(barHeight, 3 * thumbRadius) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The thumb rectangles depend on the width, so they are rebuilt here and reported before
        // the first touch.
        updateThumbRects();
        if (changeListener != null) {
            changeListener.updateLeftRightThumbPos(leftThumbRect, rightThumbRect);
        }
    }

    private float barLeft() {
        return getPaddingLeft() + 1.5f * thumbRadius;
    }

    private float barWidth() {
        return getWidth() - getPaddingRight() - 1.5f * thumbRadius - barLeft();
    }

    private float valueToX(float value) {
        // With maxValue 0, every value maps to the bar's left end, which avoids a division by
        // zero. Example: maxValue 100 and value 25 on a 400 px bar starting at 30 give x 130.
        return maxValue > 0 ? barLeft() + value / maxValue * barWidth() : barLeft();
    }

    private float xToValue(float x) {
        float width = barWidth();
        float value = width > 0 ? (x - barLeft()) / width * maxValue : 0;
        // Touches past either end are clamped, so dragging outside the bar pins the thumb at 0 or
        // at maxValue.
        return Math.max(0, Math.min(value, maxValue));
    }

    private void updateThumbRects() {
        float centerY = getHeight() / 2f;
        float minX = valueToX(selectedMin), maxX = valueToX(selectedMax);
        leftThumbRect.set(minX - thumbRadius, centerY - thumbRadius, minX + thumbRadius, centerY + thumbRadius);
        rightThumbRect.set(maxX - thumbRadius, centerY - thumbRadius, maxX + thumbRadius, centerY + thumbRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangles are recomputed on each draw, so values set by apply() show without a new
        // layout.
        updateThumbRects();
        float centerY = getHeight() / 2f;
        float barTop = centerY - barHeight / 2, barBottom = centerY + barHeight / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(barLeft(), barTop, barLeft() + barWidth(), barBottom, paint);
        paint.setColor(highlightColor);
        canvas.drawRect(leftThumbRect.centerX(), barTop, rightThumbRect.centerX(), barBottom, paint);
        canvas.drawCircle(leftThumbRect.centerX(), centerY, pressedThumb == MIN ? 1.5f * thumbRadius : thumbRadius, paint);
        canvas.drawCircle(rightThumbRect.centerX(), centerY, pressedThumb == MAX ? 1.5f * thumbRadius : thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the min thumb. With min 20, max 60 and a touch at 40, the min thumb
                // is taken.
                pressedThumb = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax) ? MIN : MAX;
                // The nearer thumb of two that lie together is the one that can move that way.
                if (selectedMin == selectedMax && value > selectedMax) {
                    pressedThumb = MAX;
                }
                // Stops a parent from intercepting the rest of the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NONE) {
                    moveThumb(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final values are sent on release or cancel, not on each move.
                pressedThumb = NONE;
                invalidate();
                if (finalValueListener != null) {
                    finalValueListener.finalValue(selectedMin, selectedMax);
                }
                return true;
        }
        return false;
    }

    private void moveThumb(float value) {
        if (pressedThumb == MIN) {
            selectedMin = value;
            // The other thumb is pushed along, to stay at or above min and within the duration.
            selectedMax = Math.min(Math.max(selectedMax, selectedMin), selectedMin + duration);
        } else {
            selectedMax = value;
            // Example: with duration 30 and min at 20, dragging max to 80 pulls min up to 50.
            // Dragging max to 10 brings min down to 10.
            selectedMin = Math.max(Math.min(selectedMin, selectedMax), selectedMax - duration);
        }
        updateThumbRects();
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax, leftThumbRect, rightThumbRect);
            // Both callbacks fire on each move; updateLeftRightThumbPos also fires from onLayout.
            changeListener.updateLeftRightThumbPos(leftThumbRect, rightThumbRect);
        }
    }
}
