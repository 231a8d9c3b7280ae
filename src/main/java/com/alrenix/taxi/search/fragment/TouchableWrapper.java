/*
 * Wraps a view and watches touches before passing every event on unchanged, so child views behave
 * as usual. The first ACTION_DOWN calls onActionDown once and then drops that listener. Every
 * ACTION_DOWN starts a scroll callback with the touch point, and ACTION_UP or ACTION_CANCEL ends
 * it.
 */
package com.alrenix.taxi.search.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    private OnMapTouchedListener onMapTouchedListener;

    private OnMapScrollListener onMapScrollListener;

    public TouchableWrapper(Context context, OnMapTouchedListener onMapTouchedListener,
                            OnMapScrollListener onMapScrollListener) {
        super(context);
        this.onMapTouchedListener = onMapTouchedListener;
        this.onMapScrollListener = onMapScrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onMapTouchedListener != null) {
                    onMapTouchedListener.onActionDown();
                    // Clearing the reference makes the touched callback fire at most once per
                    // wrapper.
                    onMapTouchedListener = null;
                }
                if (onMapScrollListener != null) {
                    // Coordinates are cast down to int, so a touch at x 120.7 is reported as 120.
                    onMapScrollListener.onStartMapScroll((int)event.getX(), (int)event.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (onMapScrollListener != null) {
                    onMapScrollListener.onEndMapScroll();
                }
                break;

            // Cancel is treated like release so every scroll start is paired with an end call.
            case MotionEvent.ACTION_CANCEL:
                if (onMapScrollListener != null) {
                    onMapScrollListener.onEndMapScroll();
                }
                break;

            default:
                break;
        }

        // The base result is returned unchanged, so the wrapper never consumes events itself.
        return super.dispatchTouchEvent(event);
    }

    public interface OnMapTouchedListener {
        void onActionDown();
    }

    public interface OnMapScrollListener {
        void onStartMapScroll(int x, int y);

        void onEndMapScroll();
    }
}
