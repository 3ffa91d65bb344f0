/*
 * Passes every touch to a GestureDetector and reports a fling as a left or right swipe only when
 * it is mostly horizontal, longer than SWIPE_DISTANCE pixels and faster than SWIPE_VELOCITY.
 * onTouch returns the detector's answer, so the view consumes the gesture once its down event is
 * taken.
 */
package com.drarodor.drarodor.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling on a view into onSwipeLeft or onSwipeRight, which callers override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Both limits are exclusive: the fling must cover more than 100 pixels across and exceed 100
     * pixels per second horizontally.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Taking the down event is what lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                float distanceX = end.getX() - start.getX();
                float distanceY = end.getY() - start.getY();

                // Example: a fling from x=250 to x=20 with little vertical drift gives
                // distanceX=-230, which beats both |distanceY| and 100, so with enough speed it
                // calls onSwipeLeft.
                if (Math.abs(distanceX) <= Math.abs(distanceY) || Math.abs(distanceX) <= SWIPE_DISTANCE
                        || Math.abs(velocityX) <= SWIPE_VELOCITY) {
                    return false;
                }

                if (distanceX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Both hooks do nothing here, so a subclass overrides only the direction it needs.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
