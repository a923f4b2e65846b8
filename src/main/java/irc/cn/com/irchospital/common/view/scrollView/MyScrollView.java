/*
 * Adds no behaviour to ScrollView; its single constructor takes the attributes used when it is
 * inflated from XML.
 */
package irc.cn.com.irchospital.common.view.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * description：ScrollViewListener 回调里的 ScrollView
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
