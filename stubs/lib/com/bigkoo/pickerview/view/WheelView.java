/*
 * Stand-in for Android-PickerView 4.x (the wheel of com.bigkoo.pickerview): one column of options
 * drawn as rows around a centre row between two divider lines; dragging moves the rows and the one
 * that stops in the centre is selected, a tap on a row selects it. Written from this app's callers.
 */
package com.bigkoo.pickerview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class WheelView extends View {

    interface OnItemSelectedListener {
        void onItemSelected(WheelView wheel, int index);
    }

    private static final int VISIBLE_ROWS = 5;

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final float itemHeight;
    private final int touchSlop;

    private List<String> items = new ArrayList<>();
    private int selected;
    private float offset;
    private float downY;
    private float lastY;
    private OnItemSelectedListener listener;

    WheelView(Context context, float textSizeSp, float lineSpacingMultiplier, int colorCenter, int colorOut, int dividerColor) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics());
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(colorCenter);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(colorOut);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setColor(dividerColor);
        paintDivider.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        itemHeight = textSize * Math.max(1f, lineSpacingMultiplier);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        selected = clamp(selected);
        offset = 0;
        invalidate();
    }

    void setSelected(int index) {
        selected = clamp(index);
        offset = 0;
        invalidate();
    }

    int getSelected() {
        return selected;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, (int) (itemHeight * VISIBLE_ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        for (int i = 0; i < items.size(); i++) {
            float rowCenter = centerY + (i - selected) * itemHeight + offset;
            if (rowCenter < -itemHeight || rowCenter > getHeight() + itemHeight) {
                continue;
            }
            // Rows away from the centre are drawn flat and at full size here. The library draws
            // them shrunk along a curve.
            Paint paint = Math.abs(rowCenter - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(i), centerX, baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Keep the first and the last row from being dragged past the centre.
                offset = Math.max(-(items.size() - 1 - selected) * itemHeight, Math.min(offset, selected * itemHeight));
                invalidate();
                return true;
            // On release the wheel jumps straight to the nearest row. The library's wheel keeps
            // scrolling with fling inertia and then animates into place.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    index = clamp(selected + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                } else {
                    index = clamp(Math.round(selected - offset / itemHeight));
                }
                offset = 0;
                boolean changed = index != selected;
                selected = index;
                invalidate();
                if (changed && listener != null) {
                    listener.onItemSelected(this, index);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
