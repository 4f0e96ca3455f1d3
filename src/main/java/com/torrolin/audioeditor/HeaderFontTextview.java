/*
 * A text view that draws its text in a typeface loaded from an app asset, with a one-pixel black
 * drop shadow; all three constructors apply both in the same way.
 */
package com.torrolin.audioeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class HeaderFontTextview extends AppCompatTextView {
    /**
     * Field initializers run after the superclass constructor returns, so getResources is already
     * usable here; each instance loads its own copy of the typeface.
     */
    Typeface ttf = Typeface.createFromAsset(getResources().getAssets(), "FFONT46.TTF");

    public HeaderFontTextview(Context context) {
        super(context);
        this.setTypeface(ttf);
        this.setShadowLayer(1, 1, 1, getResources().getColor(R.color.colorBlack));
    }

    public HeaderFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(ttf);
        this.setShadowLayer(1, 1, 1, getResources().getColor(R.color.colorBlack));
    }

    public HeaderFontTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(ttf);
        this.setShadowLayer(1, 1, 1, getResources().getColor(R.color.colorBlack));
    }
}
