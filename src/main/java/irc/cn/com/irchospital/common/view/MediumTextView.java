/*
 * Text view that draws its text with a fill-and-stroke paint, so the glyphs look heavier than the
 * regular face.
 */
package irc.cn.com.irchospital.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MediumTextView extends AppCompatTextView {

    public MediumTextView(Context context) {
        super(context);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The paint is changed before super.onDraw so that the stroke applies to this draw; the
        // 1px stroke widens the outline of every glyph.
        TextPaint paint=getPaint();
        paint.setStrokeWidth(1f); //设置描边宽度
        paint.setStyle(Paint.Style.FILL_AND_STROKE); //描边种类

        super.onDraw(canvas);
    }
}
