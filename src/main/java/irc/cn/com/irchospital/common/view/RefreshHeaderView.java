/*
 * Pull-to-refresh header for SmartRefreshLayout that shows one centred line of text. The
 * constructor builds that TextView once. The layout then calls onStateChanged, which only swaps
 * the text to match the new state.
 */
package irc.cn.com.irchospital.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 默认下拉刷新头：一行文字提示 下拉刷新 / 释放刷新 / 正在刷新
 */
public class RefreshHeaderView extends SimpleComponent implements RefreshHeader {

    private final TextView tvState;

    public RefreshHeaderView(Context context) {
        super(context, null, 0);
        tvState = new TextView(context);
        tvState.setTextColor(Color.parseColor("#FF999999"));
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvState.setGravity(Gravity.CENTER);
        tvState.setText("下拉刷新");
        // 16dp is converted to pixels for the current screen; at density 3.0 this gives 48px of
        // padding at the top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        tvState.setPadding(0, padding, 0, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The params come from SimpleComponent's RelativeLayout base, which is why addRule can
        // centre the text.
        lp.addRule(CENTER_IN_PARENT);
        addView(tvState, lp);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States that are not listed, such as the finishing ones, fall to default and keep
        // whatever text is already showing.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                tvState.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                tvState.setText("释放刷新");
                break;
            case Refreshing:
            case RefreshReleased:
                tvState.setText("正在刷新");
                break;
            default:
                break;
        }
    }
}
