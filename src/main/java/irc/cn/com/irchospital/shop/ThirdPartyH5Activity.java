/*
 * Web page screen that behaves like BaseWebViewActivity but makes its toolbar visible once the
 * inherited initData has run.
 */
package irc.cn.com.irchospital.shop;

import android.view.View;

import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;

public class ThirdPartyH5Activity extends BaseWebViewActivity {

    @Override
    protected void initData() {
        super.initData();
        getToolbar().setVisibility(View.VISIBLE);
    }

}
