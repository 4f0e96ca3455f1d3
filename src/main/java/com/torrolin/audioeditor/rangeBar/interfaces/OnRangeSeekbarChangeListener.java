package com.torrolin.audioeditor.rangeBar.interfaces;

import android.graphics.RectF;

/**
 * Told while a thumb of the range seekbar is dragged, and where the thumbs are after layout.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue, RectF left, RectF right);

    void updateLeftRightThumbPos(RectF left, RectF right);
}
