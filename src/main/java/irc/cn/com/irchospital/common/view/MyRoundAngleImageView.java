/*
 * Image view that clips its drawing to a rectangle with 5dp rounded corners.
 */
package irc.cn.com.irchospital.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import irc.cn.com.irchospital.common.utils.DensityUtils;

public class MyRoundAngleImageView extends AppCompatImageView {

    /**
     * View size cached on every layout and read by onDraw; both values stay 0 until the first
     * layout.
     */
    private float width, height;

    public MyRoundAngleImageView(Context context) {
        super(context);
    }

    public MyRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = DensityUtils.dp2px(getContext(), 5);
        // Clipping is skipped when the view is smaller than the radius, for example at 0x0 before
        // the first layout, so the image is then drawn unclipped.
        if (width >= radius && height > radius) {
            // The path runs clockwise from (r,0), and each corner is a quadratic curve that uses
            // the corner point as its control. With radius r, the straight top edge therefore runs
            // from x=r to width-r.
            Path path = new Path();
            path.moveTo(radius, 0);
            path.lineTo(width - radius, 0);
            path.quadTo(width, 0, width, radius);
            path.lineTo(width, height - radius);
            path.quadTo(width, height, width - radius, height);
            path.lineTo(radius, height);
            path.quadTo(0, height, 0, height - radius);
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);
            canvas.clipPath(path);
        }


        super.onDraw(canvas);
    }
}
