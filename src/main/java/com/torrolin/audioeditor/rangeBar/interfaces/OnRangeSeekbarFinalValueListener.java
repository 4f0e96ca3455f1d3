package com.torrolin.audioeditor.rangeBar.interfaces;

/**
 * Told the range seekbar's values when a thumb is released.
 */
public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
