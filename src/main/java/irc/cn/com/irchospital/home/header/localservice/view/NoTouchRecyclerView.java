/*
 * RecyclerView subclass whose onTouchEvent always reports the event as unconsumed; the three
 * constructors pass straight through to RecyclerView's matching ones.
 */
package irc.cn.com.irchospital.home.header.localservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoTouchRecyclerView extends RecyclerView {
    public NoTouchRecyclerView(Context context) {
        super(context);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returning false without calling super skips RecyclerView's own drag and fling handling here,
     * so the event goes back up to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
