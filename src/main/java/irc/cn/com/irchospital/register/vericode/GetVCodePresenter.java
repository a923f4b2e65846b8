/*
 * Posts a phone number and request type to the verification code endpoint and reports success or
 * the error text to the attached GetVCodeView, dismissing its loading dialog either way. The
 * response body is not parsed; any onSuccess counts as a sent code.
 */
package irc.cn.com.irchospital.register.vericode;

import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVCodePresenter {

    private GetVCodeView view;

    public GetVCodePresenter(GetVCodeView view){
        this.view=view;
    }

    /**
     * type becomes the body's type field; GetVCodeActivity passes 2 for register and 5 otherwise.
     */
    public void getVCode(int type,String phone){
        // GetVCodeActivity ignores this message and shows its own fixed text.
        if(view!=null) view.showLoading("");

        JSONObject object=new JSONObject();
        try {
            object.put("mobileNo",phone);
            object.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_GET_VERIFY_CODE, object.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                if(view!=null){
                    view.dismissLoading();
                    view.getVeriCodeResult(true,"");
                }
            }

            @Override
            public void onError(String error) {
                if(view!=null) {
                    view.dismissLoading();
                    view.getVeriCodeResult(false,error);
                }
            }
        });
    }

}
