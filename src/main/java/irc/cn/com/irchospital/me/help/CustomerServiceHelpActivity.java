/*
 * Opens the customer service and help H5 page by reusing the shared WebView screen with a fixed
 * title and URL.
 */
package irc.cn.com.irchospital.me.help;

import android.os.Bundle;

import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.common.utils.net.APIHelper;

/**
 * 客服与帮助：H5页面 H5_SHOP_SERVER/service
 */
public class CustomerServiceHelpActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are put on the launching intent before super.onCreate, so they are already
        // there when the base class's onCreate runs.
        getIntent().putExtra("title", "客服与帮助");
        getIntent().putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_SERVER + "/service"));
        super.onCreate(savedInstanceState);
    }
}
