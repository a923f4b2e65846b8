/*
 * An unused stub pager list adapter for photo paths: its constructor only passes the layout
 * resource up, and convert binds nothing to rows.
 */
package irc.cn.com.irchospital.me.cameraclaims.camera;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PhotoEditorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PhotoEditorAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
