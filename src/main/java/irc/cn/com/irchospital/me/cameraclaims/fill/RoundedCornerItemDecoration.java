/*
 * Adds a 20dp top gap above the list item at adapter position 5, which is the sixth item, so the
 * list reads as two blocks. onDraw is overridden with an empty body, so only spacing is applied.
 */
package irc.cn.com.irchospital.me.cameraclaims.fill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import irc.cn.com.irchospital.common.utils.DensityUtils;

public class RoundedCornerItemDecoration extends RecyclerView.ItemDecoration {
    private float cornerRadius;
    private Paint paint;

    public RoundedCornerItemDecoration(Context context, float cornerRadius) {
        this.cornerRadius = cornerRadius;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed, so
        // such a view never gets the gap.
        int position = parent.getChildAdapterPosition(view);
        // This is a fixed index: if rows are added or removed before it, the gap lands on a
        // different row.
        if (position == 5) {
            outRect.top = DensityUtils.dp2px(20);
        }
    }
}
