/*
 * Adds 8dp spacing around RecyclerView items laid out by StaggeredGridLayoutManager and leaves
 * adapter position 0 without any. The context is kept only to convert dp to pixels.
 */
package irc.cn.com.irchospital.home.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import irc.cn.com.irchospital.common.utils.DensityUtils;

public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;

    public StaggeredGridItemDecoration(Context context) {
        mContext = context;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Position 0 keeps the zero offsets that super set, so the first item gets no spacing.
        if(parent.getChildAdapterPosition(view) == 0) return;
        // The cast assumes a StaggeredGridLayoutManager; with another layout manager it throws
        // ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();
        // Left and top always get 8dp, bottom gets 0, and right gets 8dp except in span 0. In two
        // columns, the first column has only its left gap and the second has gaps on both sides.
        outRect.set(DensityUtils.dp2px(mContext, 8),
                DensityUtils.dp2px(mContext, 8),
                spanIndex==0?0:DensityUtils.dp2px(mContext, 8),
                0);
    }
}
