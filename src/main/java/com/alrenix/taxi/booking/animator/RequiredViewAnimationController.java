/*
 * Runs a timed highlight sweep over a list of fields on a handler. startAnimation resets the
 * shared position and posts step. Each step switches the previous field off and the next one on,
 * then reposts itself after stepMillis. Once it passes the end, it calls the listener once.
 * restartAnimation clears every highlight before starting over.
 */
package com.alrenix.taxi.booking.animator;

import android.content.Context;
import android.os.Handler;

import com.alrenix.taxi.booking.IOnRequiredViewAnimationFinished;
import com.alrenix.taxi.booking.IRequiredViewAnimation;

import java.util.List;

/**
 * Highlights each required field in turn, one step long each, then reports onFinish.
 */
public class RequiredViewAnimationController {

    private final List<? extends IRequiredViewAnimation> views;
    private final IOnRequiredViewAnimationFinished listener;
    private final long stepMillis;
    private final Handler handler = new Handler();
    private int index;

    /**
     * Example with fields A and B: the first run lights A and sets index to 1; the second unlights
     * A and lights B, setting index to 2; the third unlights B and, since index equals the size,
     * calls onFinish. An empty list finishes at the first run.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (index > 0) {
                views.get(index - 1).setRequiredHighlight(false);
            }
            if (index < views.size()) {
                views.get(index++).setRequiredHighlight(true);
                handler.postDelayed(this, stepMillis);
            } else {
                listener.onFinish();
            }
        }
    };

    public RequiredViewAnimationController(final Context context, final List<? extends IRequiredViewAnimation> views,
                                           final IOnRequiredViewAnimationFinished listener) {
        this.views = views;
        this.listener = listener;
        // Each field stays lit for twice the platform's long animation time; if that resource were
        // 500, a step would last 1000 ms.
        this.stepMillis = 2L * context.getResources().getInteger(android.R.integer.config_longAnimTime);
    }

    public void startAnimation() {
        // Dropping any queued step keeps two sweeps from advancing the shared index at once.
        handler.removeCallbacks(step);
        index = 0;
        handler.post(step);
    }

    public void restartAnimation() {
        for (IRequiredViewAnimation view : views) {
            view.setRequiredHighlight(false);
        }
        startAnimation();
    }
}
