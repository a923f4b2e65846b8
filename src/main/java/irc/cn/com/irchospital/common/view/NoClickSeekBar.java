/*
 * Seek bar that ignores taps on its track: a touch is accepted only when it starts on the thumb,
 * so progress changes only by dragging the thumb.
 */
package irc.cn.com.irchospital.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NoClickSeekBar extends AppCompatSeekBar {
    public NoClickSeekBar(Context context) {
        super(context);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN is filtered. Returning false for it rejects the whole gesture,
                // so the later moves of that gesture never reach this view.
                if (!isTouchInThumb(event, getThumb().getBounds())) {
                    return false;
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 按住进度图标时，允许拖动
     *
     * @param event  MotionEvent
     * @param bound  Thumb 的 bounds
     * @return true: 允许拖动， 否则不允许拖动
     */
    private boolean isTouchInThumb(MotionEvent event, Rect bound) {
        float x = event.getX();
        float y = event.getY();


        int off = getThumbOffset();
        // Thumb bounds are moved into touch coordinates by subtracting the thumb offset and adding
        // the left padding; only x is shifted. For example, left 40, offset 10 and padding 16 give
        // left 46, and a 20px-wide thumb then gives right 66.
        int left = bound.left - off + getPaddingLeft();
        int right = left + bound.width();

        boolean horizontal = x >= left && x <= right;
        boolean vertical = y >= bound.top && y <= bound.bottom;
        return horizontal && vertical;
    }
}
