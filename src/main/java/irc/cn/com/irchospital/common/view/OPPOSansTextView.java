/*
 * Text view that loads the bundled OPPOSans number font from assets in every constructor.
 */
package irc.cn.com.irchospital.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OPPOSansTextView extends AppCompatTextView {

    public OPPOSansTextView(Context context) {
        super(context);
        initFont(context);
    }

    public OPPOSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public OPPOSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }

    private void initFont(Context context) {
        // A new Typeface is created from the asset for each instance, including when the view is
        // inflated from XML.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans-B-number.ttf"));
    }
}
