/*
 * A grid layout manager that turns off predictive item animations, so RecyclerView skips the
 * pre-layout pass they need.
 */
package com.torrolin.audioextractor.savedAudioVideo;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A GridLayoutManager without predictive item animations.
 */
public class NpaGridLayoutManager extends GridLayoutManager {
    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
