/*
 * Draws a small horizontal scroll indicator centred near the bottom of a RecyclerView, over its
 * items. A fixed 24dp grey track is drawn on every pass. A 12dp blue thumb is placed along the
 * track in proportion to the scroll offset. When the content does not overflow the view, the thumb
 * fills the whole track.
 */
package irc.cn.com.irchospital.home.header;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import irc.cn.com.irchospital.common.utils.DensityUtils;

public class HorizontalScrollBarDecoration extends RecyclerView.ItemDecoration{
    /**
     * A single paint serves both the track and the thumb, so its colour is set again before each
     * line.
     */
    private Paint paint;

    public HorizontalScrollBarDecoration() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // 滑块的背景色
        paint.setColor(Color.parseColor("#f5f6f7"));
        // 设置线的头样式为圆头
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtils.dp2px(4));
    }

    // onDrawOver 在 Item 之后绘制，保证滑块绘制在上层
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // 滑块粗细
        float RollBarWidth = DensityUtils.dp2px(4);
        // 背景长度
        float RollBarBgWith = DensityUtils.dp2px(24);
        // 滑块长度
        float RollBarWith = DensityUtils.dp2px(12);

        // 滑块距离底部的高度
        float distanceBottomHeight = DensityUtils.dp2px(8);
        // 背景开始的位置
        float bgStartX = parent.getWidth() / 2.0F - RollBarBgWith / 2;
        // 滑块开始的位置
        float RollBarStartX = bgStartX  ;
        // The stroke is 4dp wide, so placing its centre 2dp above the 8dp margin puts the bar's
        // lower edge 8dp above the bottom of the list.
        float bgStartY = parent.getHeight() - distanceBottomHeight - RollBarWidth / 2;
        // 画滑块的背景
        paint.setColor(Color.parseColor("#f5f6f7"));
        c.drawLine(bgStartX, bgStartY, bgStartX + RollBarBgWith, bgStartY, paint);

        // 可见区域的长度
        float surplusLength = parent.computeHorizontalScrollExtent();
        // 整个列表的长度
        float totalLength = parent.computeHorizontalScrollRange();
        // 已经滑动的位置
        float offsetLength = parent.computeHorizontalScrollOffset();
        // 计算比例
        float percent = offsetLength / (totalLength - surplusLength);

        // 画滑块
        if (totalLength - surplusLength > 0) {
            paint.setColor(Color.parseColor("#15A5FE"));
            c.drawLine(RollBarStartX + (RollBarBgWith - RollBarWith) * percent, bgStartY, RollBarStartX + (RollBarBgWith - RollBarWith) * percent + RollBarWith, bgStartY, paint);
        } else {
            paint.setColor(Color.parseColor("#15A5FE"));
            c.drawLine(RollBarStartX, bgStartY, RollBarStartX + RollBarBgWith, bgStartY, paint);
        }
    }
}
