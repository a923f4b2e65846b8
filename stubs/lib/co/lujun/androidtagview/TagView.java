/*
 * Stand-in for androidtagview (co.lujun.androidtagview.TagView): one tag of a TagContainerLayout,
 * a rounded, bordered TextView, and the listener for tag clicks. Written from this app's callers.
 */
package co.lujun.androidtagview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

@SuppressLint("ViewConstructor")
public class TagView extends AppCompatTextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /**
         * Nothing in this stub ever calls onSelectedTagDrag or onTagCrossClick; the library calls
         * them when a tag is dragged or when its cross is tapped.
         */
        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setTextSize(13);
        setTextColor(Color.parseColor("#FF666666"));
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FFF5F5F5"));
        background.setStroke(Math.max(1, (int) (0.5f * density)), Color.parseColor("#FFDDDDDD"));
        background.setCornerRadius(12 * density);
        setBackground(background);
    }
}
