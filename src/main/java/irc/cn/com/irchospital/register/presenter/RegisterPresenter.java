/*
 * Sends a registration request and, on success, stores the returned login data in shared
 * preferences before telling the attached RegisterView. register fills a JSON body, shows loading
 * and posts it. Its callback parses a BaseResp<LoginRespBean>, writes the session, uid, phone and
 * claim fields, then dismisses loading and reports the result. detachView drops the view, so a
 * request that finishes later still stores data but updates no screen.
 */
package irc.cn.com.irchospital.register.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.bean.LoginRespBean;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.register.view.RegisterView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter {

    /**
     * Nullable; every callback checks it, so a response arriving after detachView skips all UI
     * calls.
     */
    private RegisterView registerView;

    public RegisterPresenter(RegisterView view){
        this.registerView=view;
    }

    /**
     * psCode is not read; only phone, password and the text code go into the body.
     */
    public void register(final String phone, String psw, String code, String psCode){
        if(registerView!=null) registerView.showLoading();

        JSONObject object=new JSONObject();
        try {
            object.put("phone",phone);
            object.put("password",psw);
            object.put("textValidate",code);
            // The type field is always 0 for this request.
            object.put("type",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_REGISTER, object.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                // The TypeToken carries the generic type to Gson; without it data would not be
                // parsed into a LoginRespBean.
                BaseResp<LoginRespBean> loginRespBeanBaseResp = new Gson().fromJson(result, new TypeToken<BaseResp<LoginRespBean>>() {
                }.getType());
                // data can be null on a success callback; then nothing is stored, but the view is
                // still told registration succeeded.
                LoginRespBean data=loginRespBeanBaseResp.getData();
                if(data!=null){
                    SPUtil.putString(AppApplication.getAppInstance(), "session", data.getAccessToken());
                    SPUtil.putString(AppApplication.getAppInstance(),"uid",""+data.getId());
                    SPUtil.putString(AppApplication.getAppInstance(),"loginPhone",phone);
                    SPUtil.putString(AppApplication.getAppInstance(),"mobileNo",phone);
                    // A uid of 0 is stored as an empty claimUid rather than "0"; e.g. getUid() 0
                    // gives "", 42 gives "42".
                    if(data.getUid()==0) {
                        SPUtil.putString(AppApplication.getAppInstance(),"claimUid","");
                    }else {
                        SPUtil.putString(AppApplication.getAppInstance(),"claimUid",data.getUid()+"");
                    }

                    // The whole bean is cached as JSON under a key built from its id, e.g. id 15
                    // gives "user_15", the same key pattern MallFragment.getUserInfo reads.
                    String userStr = new Gson().toJson(data);
                    SPUtil.putString(AppApplication.getAppInstance(), "user_"+data.getId(), userStr);
                }

                if(registerView!=null){
                    registerView.dissmissLoading();
                    registerView.registerResult(true,"");
                }
            }
            @Override
            public void onError(String error) {
                if(registerView!=null){
                    registerView.dissmissLoading();
                    registerView.registerResult(false,error);
                }
            }
        });
    }

    public void detachView(){
        // Only the reference is cleared; the request in flight keeps running and its callback then
        // skips the view.
        if(registerView!=null) registerView=null;

    }

}
