/*
 * Shows the user's real-name verification record. After the views are bound, one request fetches
 * the user-related info and fills in the name and ID number. When ID card details exist, it also
 * reveals the photo row and marks it verified or expired from the card's validity text. The
 * toolbar menu opens the customer service help page.
 */
package irc.cn.com.irchospital.me.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.me.bankcard.bean.UserRelatedInfoBean;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;
import irc.cn.com.irchospital.me.patient.UserIdCardBean;

import java.util.Date;
import java.util.HashMap;

/**
 * 实名认证信息页面
 */
public class AuthDetailActivity extends BaseActivity2 {

    private TextView tvName;

    private TextView tvIdCard;

    /**
     * Status text of the photo row. It is written only by handleIdCardExpired, and keeps its
     * layout text when the validity value matches neither known form.
     */
    private TextView tvPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_auth_detail);
        initToolBar("实名认证");
    }

    @Override
    protected void initView() {
        super.initView();
        tvName = findViewById(R.id.tv_name);
        tvIdCard = findViewById(R.id.tv_id_card);
        tvPhoto = findViewById(R.id.tv_photo);

        // Runs only after the three views are bound, because the response callback writes into
        // them.
        getUserRelatedInfo();
    }

    /**
     * 获取用户实名认证信息
     */
    private void getUserRelatedInfo() {
        final String claimUid = SPUtil.getString(getApplicationContext(), "claimUid", "");
        HashMap<String, String> map = new HashMap<>();
        // A blank or zero claimUid leaves the map empty, so the request carries no uid parameter.
        if (!StringUtils.isBlankOrZero(claimUid)) {
            map.put("uid", claimUid);
        }
        // 添加加载进度框
        showProgressDialog("");

        // The progress dialog is dismissed in both callbacks, so every way out of the request
        // closes it.
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_USER_RELATED_INFO, map,
                new BaseRespCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // 取消进度框
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        BaseResp<UserRelatedInfoBean> baseResp = gson.fromJson(response, new TypeToken<BaseResp<UserRelatedInfoBean>>() {
                        }.getType());
                        // With no data the fields keep their layout text, and nothing is reported
                        // to the user.
                        if (baseResp.getData() != null) {
                            tvName.setText(baseResp.getData().getNickName());
                            tvIdCard.setText(baseResp.getData().getIdCard());
                            // The divider and the photo row are made visible only when the record
                            // carries ID card details.
                            if (baseResp.getData().getUserIdCard() != null) {
                                findViewById(R.id.vw_horizontal_line2).setVisibility(View.VISIBLE);
                                findViewById(R.id.cl_photo).setVisibility(View.VISIBLE);

                                handleIdCardExpired(baseResp.getData().getUserIdCard());
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgressDialog();
                        ToastUtil.showShort(getApplicationContext(), message);
                    }
                }
        );
    }

    /**
     * 处理身份证已过期的情况
     */
    private void handleIdCardExpired(UserIdCardBean userIdCard) {
        // Without a back-side record nothing is changed, so the photo text stays as the layout set
        // it.
        if (userIdCard != null && userIdCard.getIdCardBack() != null) {
            String validity = userIdCard.getIdCardBack().getValidity();
            // A validity containing "长期" has no end date, so it counts as verified without any
            // parsing.
            if (validity != null && validity.contains("长期")) {
                tvPhoto.setTextColor(Color.parseColor("#65C554"));
                tvPhoto.setText("已验证");
            } else if (validity != null && validity.length() == 21) {
                // A 21-character value is read as a 10-character start, one separator and a
                // 10-character end. substring(11, 21) keeps exactly the last ten characters, the
                // end date. Values of any other length change nothing.
                String dateStr = validity.substring(11, 21);
                Date date = DateUtil.parseYMD(dateStr);
                // The current time up to and including the parsed end instant counts as valid. Any
                // later moment shows expired in the second color.
                if (System.currentTimeMillis() <= date.getTime()) {
                    tvPhoto.setTextColor(Color.parseColor("#65C554"));
                    tvPhoto.setText("已验证");
                } else {
                    tvPhoto.setTextColor(Color.parseColor("#EA695E"));
                    tvPhoto.setText("已过期");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_service, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the customer service item is handled here, and every item still reaches the
        // superclass.
        if (item.getItemId() == R.id.action_customer_service) {
            Intent intent = new Intent(this, CustomerServiceHelpActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
