/*
 * Logs a user in by password or by text code and stores the returned session data in shared
 * preferences. login shows loading and builds query parameters: userId, a fixed userType of "2",
 * and either password or textValidate. It resets the application's validate flag to -1 and sends a
 * GET request. On success it parses the response as BaseResp<LoginRespBean>, saves the token, ids,
 * phone and a JSON copy of the bean, stores the raw data text, and then tells the view. detachView
 * clears the view so later callbacks skip all UI calls.
 */
package irc.cn.com.irchospital.login.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.bean.LoginRespBean;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.login.view.LoginView;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter{

    private LoginView loginView;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * 登录
     *
     * @param loginType 1 密码登录，其他为验证码登录
     * @param userName
     * @param credential
     */
    public void login(final int loginType, final String userName, String credential) {

        if (loginView != null) {
            loginView.showLoading();
        }
        String url = APIHelper.URL_LOGIN;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userName);
        map.put("userType", "2");
        // A loginType of 1 sends the credential as password; any other value, such as 0 or 2,
        // sends it as textValidate.
        if (loginType == 1) {//密码登录
            map.put("password", credential);
        } else {//验证码登录
            map.put("textValidate", credential);
        }

        // The validate flag is reset before each attempt, whether or not the request later
        // succeeds.
        AppApplication.getAppInstance().getAuthStateBean().setIsValidate(-1);
        NetworkUtils.getInstance().getNoEncodeReq(url, map, new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {

                if (loginView != null) {
                    loginView.dismissLoading();
                }

                //登录成功
                Gson gson = new Gson();
                Type type = new TypeToken<BaseResp<LoginRespBean>>() {
                }.getType();

                BaseResp<LoginRespBean> mResponse = gson.fromJson(result, type);

                LoginRespBean loginRespBean = mResponse.getData();


                // When the response has no data object, none of the preferences are written, but
                // the view is still told the login succeeded.
                if(loginRespBean != null) {
                    SPUtil.putString(AppApplication.getAppInstance(), "session", loginRespBean.getAccessToken());
                    SPUtil.putString(AppApplication.getAppInstance(), "uid", "" + loginRespBean.getId());
                    SPUtil.putString(AppApplication.getAppInstance(), "loginPhone", userName);
                    SPUtil.putString(AppApplication.getAppInstance(), "mobileNo", userName);
                    // A uid of 0 is stored as an empty claimUid string, so readers get "" rather
                    // than "0".
                    if (loginRespBean.getUid() == 0) {
                        SPUtil.putString(AppApplication.getAppInstance(), "claimUid", "");
                    } else {
                        SPUtil.putString(AppApplication.getAppInstance(), "claimUid", "" + loginRespBean.getUid());
                    }

                    //保存个人信息
                    String userInfo_json = new Gson().toJson(loginRespBean);

                    // The profile JSON is keyed by id; for example, id 42 is stored under
                    // "user_42".
                    SPUtil.putString(AppApplication.getAppInstance(), "user_" + loginRespBean.getId(), userInfo_json);
                }

                // The result is parsed again with org.json so the data field is kept as its raw
                // text. If the field is missing, the exception is printed and success is still
                // reported.
                try {
                    //解析data数据
                    JSONObject rootObject = new JSONObject(result);
                    String targetData = rootObject.getString("data");
                    SPUtil.putString(AppApplication.getAppInstance(), "login_resp", targetData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // dismissLoading is called a second time here; the first call happens at the start
                // of onSuccess.
                if (loginView != null) {
                    loginView.dismissLoading();
                    loginView.loginResult(true, "");
                }

            }

            @Override
            public void onError(String error) {

                if (loginView != null) {
                    loginView.dismissLoading();
                    loginView.loginResult(false, error);
                }

            }
        });
    }

    /**
     * Call this when the screen goes away; pending callbacks then skip the view because of the
     * null checks.
     */
    public void detachView() {
        this.loginView = null;
    }
}
