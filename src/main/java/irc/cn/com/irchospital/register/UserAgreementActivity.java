/*
 * Shows a web page using only the behavior inherited from BaseWebViewActivity.
 */
package irc.cn.com.irchospital.register;

import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;

public class UserAgreementActivity extends BaseWebViewActivity {
}
