/*
 * Sends a password-reset request and reports progress and outcome to a view. changePwd builds a
 * JSON body with the phone, new password, text code and a type of 2, shows a loading message, and
 * posts the body unencoded to the register URL. Either callback hides the loading state first,
 * then reports success or passes the error text on. Every view call is guarded by a null check.
 */
package irc.cn.com.irchospital.login.forgetPwd.presenter;

import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.login.forgetPwd.view.ForgetPwdView;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdPresenter{

    private ForgetPwdView forgetPwdView;

    public ForgetPwdPresenter(ForgetPwdView forgetPwdView) {
        this.forgetPwdView = forgetPwdView;
    }

    /**
     * 修改密码
     * @param phone
     * @param password
     * @param textValidate
     */
    public void changePwd(String phone, String password, String textValidate){
        JSONObject object = new JSONObject();

        // If any put fails, the exception is only printed and the request is still sent with the
        // fields added so far.
        try {
            object.put("phone",phone);
            object.put("password",password);
            object.put("textValidate",textValidate);
            // The type value 2 goes into the same body as the user fields and is not set by the
            // caller.
            object.put("type",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (forgetPwdView!=null){
            forgetPwdView.showLoading("正在修改密码，请稍等...");
        }

        // This call posts to APIHelper.URL_REGISTER and sends the body as a JSON string.
        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_REGISTER, object.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                if(forgetPwdView!=null){
                    forgetPwdView.dismissLoading();
                    forgetPwdView.changePwdSuccess();
                }
            }

            @Override
            public void onError(String error) {
                if(forgetPwdView!=null){
                    forgetPwdView.dismissLoading();
                    forgetPwdView.changePwdFail(error);
                }
            }
        });

    }
}
