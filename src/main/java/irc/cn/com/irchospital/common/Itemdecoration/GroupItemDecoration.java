/*
 * Adds spacing to a RecyclerView list made of groups. Each item gets side margins. Items whose
 * adapter positions are in the given list get a top gap. The last adapter item gets a bottom gap.
 * Gaps are all zero until setTitlePostion supplies the positions and converts 12dp to pixels.
 */
package irc.cn.com.irchospital.common.Itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import irc.cn.com.irchospital.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表的间隔：每组第一项上方留出组间距，最后一项下方留出底部间距，左右留边
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

    private List<Integer> titlePositions = new ArrayList<>();

    private int groupGap;

    private int sideGap;

    /**
     * @param positions 每组第一项的位置
     */
    public void setTitlePostion(List<Integer> positions, Context context) {
        // A null list becomes empty, so only side and bottom gaps apply; the list is kept by
        // reference, not copied.
        this.titlePositions = positions == null ? new ArrayList<Integer>() : positions;
        this.groupGap = DensityUtils.dp2px(context, 12);
        this.sideGap = DensityUtils.dp2px(context, 12);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed by an animation have no adapter position; they are left without
        // offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.left = sideGap;
        outRect.right = sideGap;
        // A linear contains check per item; for example, positions [0, 4] put a gap above items 0
        // and 4 only.
        if (titlePositions.contains(position)) {
            outRect.top = groupGap;
        }
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = groupGap;
        }
    }
}
