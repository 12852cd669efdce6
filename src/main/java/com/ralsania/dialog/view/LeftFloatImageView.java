/*
 * All touch on the image goes through one GestureDetector. onDown clears the per-gesture flag and
 * returns true, so the detector keeps receiving the rest of that gesture. Scroll and fling both go
 * through leftScroll, which fires the callback at most once until the next down. With no callback
 * set, taps and swipes are still consumed but nothing happens.
 */
package com.ralsania.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsania.dialog.utils.LeftFloatCallback;

/**
 * The left float's image: a single tap calls onSingleTap, a leftward scroll or fling calls
 * onLeftScroll once per gesture.
 */
public class LeftFloatImageView extends NetImageView {
    private LeftFloatCallback leftFloatCallback;
    /**
     * Cleared on each down and set by the first leftward move.
     */
    private boolean scrolled;
    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scrolled = false;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (leftFloatCallback != null) leftFloatCallback.onSingleTap();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so moving from 200 to 180 gives 20,
            // which is leftward; a rightward scroll returns false.
            return distanceX > 0 && leftScroll();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A negative velocityX means the fling went left.
            return velocityX < 0 && leftScroll();
        }
    });

    public LeftFloatImageView(Context context) {
        super(context);
    }

    public LeftFloatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftFloatCallback(LeftFloatCallback leftFloatCallback) {
        this.leftFloatCallback = leftFloatCallback;
    }

    private boolean leftScroll() {
        if (!scrolled && leftFloatCallback != null) {
            scrolled = true;
            leftFloatCallback.onLeftScroll();
        }
        // Returns true even after the callback has fired, so later moves in the same gesture are
        // still consumed.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super is not called, so ImageView's own handling, OnClickListener included, never runs.
        return detector.onTouchEvent(event);
    }
}
