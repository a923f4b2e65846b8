/*
 * Builds the header of the "me" screen from an inflated layout and hands it out through
 * getHeaderView. The constructor finds the views first and then fills in the cached profile:
 * nickname, masked phone and avatar. It also builds three icon grids that share this object as
 * their click listener. Grid taps and header taps are routed by item title or view id, either to a
 * web page in HomeDetailActivity or through isAuth. isAuth asks the server for real-name status
 * before opening protected pages. updateUI later pushes account figures into the header and into
 * the order-state grid's badges.
 */
package irc.cn.com.irchospital.me.my.header;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.bean.LoginRespBean;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.SPUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.directClaims.AuthStateBean;
import irc.cn.com.irchospital.me.auth.RealNameAuthActivity;
import irc.cn.com.irchospital.me.my.adapter.MyAdapter;
import irc.cn.com.irchospital.me.my.bean.AccountBean;
import irc.cn.com.irchospital.me.my.bean.ItemBean;
import irc.cn.com.irchospital.me.setting.SettingActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HeaderViewMine implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Used for inflating, preference reads, image loading and starting every activity this header
     * opens.
     */
    private Context context;
    private TextView tvCoupon;
    private TextView tvAnxinCardBalance;
    private CircleImageView civAvatar;
    private TextView tvName;
    private TextView tvId;

    /**
     * Kept as a field so onItemClick can tell which grid was tapped and updateUI can set badge
     * counts on it.
     */
    private MyAdapter orderStateAdapter;
    private MyAdapter manageCenterAdapter;
    private MyAdapter otherAdapter;
    private View headerView;

    /**
     * initView must run before initData, because initData writes into the text and image views
     * that initView looks up.
     */
    public HeaderViewMine(Context context) {
        this.context = context;
        headerView = LayoutInflater.from(context).inflate(R.layout.header_mine, null);

        initView();

        initData();
    }

    private void initView() {
        tvAnxinCardBalance = headerView.findViewById(R.id.tv_anxin_card_balance);
        civAvatar = headerView.findViewById(R.id.civ_avatar);
        tvName = headerView.findViewById(R.id.tv_name);
        tvCoupon = headerView.findViewById(R.id.tv_coupon);
        tvId = headerView.findViewById(R.id.tv_id);

        headerView.findViewById(R.id.cl_coupon).setOnClickListener(this);
        headerView.findViewById(R.id.tv_setting).setOnClickListener(this);
        headerView.findViewById(R.id.cl_person_info).setOnClickListener(this);
        headerView.findViewById(R.id.cl_my_order).setOnClickListener(this);
        headerView.findViewById(R.id.iv_my_insurance).setOnClickListener(this);
        headerView.findViewById(R.id.iv_claims_record).setOnClickListener(this);
        headerView.findViewById(R.id.tv_top_up).setOnClickListener(this);

        initOrderState();//初始化订单状态
        initManageCenterRv();//初始化管理中心
        initOtherRv();//初始化其他
    }

    /**
     * Public, so it can be called again to refresh the profile. If no cached login JSON exists
     * under "user_" plus the uid, the views keep whatever they already show.
     */
    public void initData() {
        String loginBeanStr = SPUtil.getString(context, "user_" + getUserId(), "");
        if (loginBeanStr.length() > 0) {
            LoginRespBean loginRespBean = new Gson().fromJson(loginBeanStr, LoginRespBean.class);
            tvName.setText(loginRespBean.getNickName());//用户名
            // The phone number comes from its own preference key, not from the parsed login bean.
            tvId.setText(handlePhone());//手机号

            String avatarUrl = SPUtils.get(context, "avatar", "").toString();
            // The default head image is shown while loading and again if the URL is empty or fails
            // to load.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.my_personal_head).error(R.mipmap.my_personal_head);
            Glide.with(context).load(avatarUrl).apply(requestOptions).into(civAvatar);
        }
    }

    /**
     * Only an 11-character value is masked: "13812345678" keeps chars 0-2 and 7-10 and becomes
     * "138****5678". Any other length, including empty, is returned unchanged.
     */
    private String handlePhone() {
        String phone = SPUtil.getString(context, "mobileNo", "");
        String maskedPhone;
        if (phone.length() == 11) {
            maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        } else {
            maskedPhone = phone;
        }
        return maskedPhone;
    }


    public View getHeaderView() {
        return headerView;
    }


    private void initOrderState() {
        RecyclerView rvOrderState = headerView.findViewById(R.id.rv_order_state);
        // Icons and titles are paired by index, so both arrays must keep the same length and
        // order. updateUI also sets badges by position 0-3 in this order.
        int[] orderStateIcons = new int[]{R.drawable.ic_me_unpaid, R.drawable.ic_me_undelivered,
                R.drawable.ic_me_not_receive_the_goods, R.drawable.ic_me_after_sale};
        String[] orderStateTitle = new String[]{"待理赔", "待发货", "待收货", "退换/售后"};
        // Four columns with vertical scrolling turned off, so the grid lays out its items in place
        // and does not scroll on its own.
        rvOrderState.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The item titles double as routing keys in onItemClick, so renaming one changes where a
        // tap leads.
        List<ItemBean> itemBeanList = new ArrayList<>();
        for (int i = 0; i < orderStateTitle.length; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(orderStateTitle[i]);
            itemBean.setIcon(orderStateIcons[i]);
            itemBeanList.add(itemBean);
        }
        orderStateAdapter = new MyAdapter(R.layout.item_grid_me, itemBeanList);
        orderStateAdapter.setOnItemClickListener(this);

        rvOrderState.setAdapter(orderStateAdapter);
    }

    private void initManageCenterRv() {
        RecyclerView rv = headerView.findViewById(R.id.rv_manage_center);
        int[] iconIds = new int[]{R.drawable.ic_me_camera, R.drawable.ic_me_offline_coupon, R.drawable.ic_me_supported_stores, R.drawable.ic_me_favorite
                , R.drawable.ic_me_patient, R.drawable.ic_me_manage_bankcard, R.drawable.ic_me_delivery_address};
        // Seven titles in a four-column grid give two rows. Four of them are not matched in
        // onItemClick and go through isAuth.
        String[] titles = new String[]{"拍照理赔", "线下卡券", "支持门店", "我的收藏", "就诊人管理", "管理银行卡", "地址管理"};
        rv.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds 12dp above every cell, the first row included, to space the two rows apart.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(12);
            }
        });
        List<ItemBean> itemBeanList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(titles[i]);
            itemBean.setIcon(iconIds[i]);
            itemBeanList.add(itemBean);
        }
        manageCenterAdapter = new MyAdapter(R.layout.item_grid_me_new, itemBeanList);
        manageCenterAdapter.setOnItemClickListener(this);

        rv.setAdapter(manageCenterAdapter);
    }

    private void initOtherRv() {
        RecyclerView rv = headerView.findViewById(R.id.rv_other);
        int[] iconIds = new int[]{R.drawable.ic_me_customer_service_help, R.drawable.ic_me_operating_instructions};
        String[] titles = new String[]{"客服与帮助", "APP操作说明"};
        rv.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Every cell gets 16dp above and below, padding the single row on both sides.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(16);
                outRect.bottom = DensityUtils.dp2px(16);
            }
        });
        List<ItemBean> itemBeanList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(titles[i]);
            itemBean.setIcon(iconIds[i]);
            itemBeanList.add(itemBean);
        }
        otherAdapter = new MyAdapter(R.layout.item_grid_me_new, itemBeanList);
        otherAdapter.setOnItemClickListener(this);

        rv.setAdapter(otherAdapter);
    }


    /**
     * Chooses a destination by matching the tapped item's title. The URL starts as the plain
     * shop-order page and is replaced by the first title that matches.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String name = ((ItemBean) adapter.getData().get(position)).getTitle();
        String url = APIHelper.H5_SHOP_ORDER;
        if ("待理赔".equals(name)) {
            url = APIHelper.H5_SHOP_ORDER + "?active=1";
        } else if ("待发货".equals(name)) {
            url = APIHelper.H5_SHOP_ORDER + "?active=2";
        } else if ("待收货".equals(name)) {
            url = APIHelper.H5_SHOP_ORDER + "?active=3";
        } else if ("退换/售后".equals(name)) {
            url = APIHelper.H5_SHOP_CHANGING_OR_REFUNDING;
        } else if ("我的收藏".equals(name)) {
            url = APIHelper.H5_HOME_SERVER + "/myFollow";
        } else if ("支持门店".equals(name)) {
            url = APIHelper.H5_SHOP_SERVER + "/availableShop";
        } else if ("地址管理".equals(name)) {
            url = APIHelper.H5_MANAGE_ADDRESS;
        } else if ("客服与帮助".equals(name)) {
            url = APIHelper.H5_SHOP_SERVER + "/service";
        } else if ("APP操作说明".equals(name)) {
            url = APIHelper.H5_SHOP_SERVER + "/operateInstruction";
        } else if (adapter != orderStateAdapter) {
            isAuth(name);//拍照理赔、线下卡券、就诊人管理、管理银行卡 先判断认证
            return;
        }
        Intent intent = new Intent(context, HomeDetailActivity.class);
        // Order-state pages get the fixed shop title; every other grid item passes its own title
        // as the page title.
        intent.putExtra("title", adapter == orderStateAdapter ? "商城" : name);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Returns an empty string when no uid is stored, so initData then looks up the key "user_".
     */
    protected String getUserId() {
        return SPUtil.getString(context, "uid", "");
    }


    /**
     * A null account is ignored and leaves the previous figures on screen.
     */
    public void updateUI(AccountBean accountBean) {
        if (accountBean == null) {
            return;
        }
        tvCoupon.setText(accountBean.getCoupon() + "张");
        DecimalFormat df = new DecimalFormat("0.00");
        // The price is divided by 100 and printed with two decimals, so 12345 is shown as "123.45"
        // and 5 as "0.05".
        tvAnxinCardBalance.setText(df.format(accountBean.getPrice() / 100f) + "");

        // Badge counts are written by fixed index, which matches the title order set in
        // initOrderState. notifyDataSetChanged redraws the grid so the new counts show.
        if (accountBean.getOrderTypeNum() != null) {
            orderStateAdapter.getData().get(0).setMsgNum(accountBean.getOrderTypeNum().getWaitPayNum());
            orderStateAdapter.getData().get(1).setMsgNum(accountBean.getOrderTypeNum().getWaitSendNum());
            orderStateAdapter.getData().get(2).setMsgNum(accountBean.getOrderTypeNum().getWaitReceiveNum());
            orderStateAdapter.getData().get(3).setMsgNum(accountBean.getOrderTypeNum().getAfterSalesNum());
            orderStateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the appended suffix, not the leading text, is recolored and set to 10dp. For "12" plus
     * "张", the span covers index 2 up to 3. EXCLUSIVE_INCLUSIVE means text typed at the end of the
     * suffix takes on the same styling.
     */
    private SpannableString getRichText(String text, String fuHao, String colorString) {
        SpannableString newText = new SpannableString(text + fuHao);
        ForegroundColorSpan fColor = new ForegroundColorSpan(Color.parseColor(colorString));
        newText.setSpan(fColor, text.length(), text.length() + fuHao.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(10, true);
        newText.setSpan(span, text.length(), text.length() + fuHao.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return newText;
    }

    /**
     * Dispatches by view id. The insurance and claims-record entries pass fixed names to isAuth,
     * and those names must match the branches there.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_setting) {
            Intent intent = new Intent();
            intent.setClass(context, SettingActivity.class);
            context.startActivity(intent);
        } else if (v.getId() == R.id.cl_my_order) {
            Intent intent = new Intent(context, HomeDetailActivity.class);
            intent.putExtra("title", "商城");
            intent.putExtra("url", APIHelper.H5_SHOP_ORDER + "?active=0");
            context.startActivity(intent);
        } else if (v.getId() == R.id.cl_coupon) {
            Intent intent = new Intent(context, HomeDetailActivity.class);
            intent.putExtra("title", "商城");
            intent.putExtra("url", APIHelper.H5_SHOP_COUPON);
            context.startActivity(intent);
        } else if (v.getId() == R.id.iv_my_insurance) {
            isAuth("我的保单");
        } else if (v.getId() == R.id.iv_claims_record) {
            isAuth("理赔记录");
        } else if (v.getId() == R.id.tv_top_up) {
            Intent intent = new Intent(context, HomeDetailActivity.class);
            intent.putExtra("title", "商城");
            intent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/anxin");
            context.startActivity(intent);
        }
    }

    private void showRealNameAuthDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(context);
        dialog.setTitle("提示");
        dialog.setContent("当前未实名认证，请实名认证后再使用该功能");
        // The left button's listener does nothing itself, so tapping it only closes the dialog in
        // whatever way IrcBaseDialogNew handles its buttons.
        dialog.setLeftButtonListener("退出", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        dialog.setRightButtonListener("去认证", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(context, RealNameAuthActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 是否认证  判断当前认证的选项
     *
     * @param name
     */
    public void isAuth(String name) {
        // The loading dialog is dismissed on both success and error, so each request shows exactly
        // one spinner for its lifetime.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        // No query parameters are sent, and the name chosen by the caller stays only in this
        // callback's closure.
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_IS_AUTH, null, new BaseRespCallback() {

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                BaseResp<AuthStateBean> baseResp = new Gson().fromJson(response, new TypeToken<BaseResp<AuthStateBean>>() {
                }.getType());
                // The response is assumed to carry a data object. A value of 1 means not verified
                // and shows the prompt, and any other value goes on to open the page.
                int state = baseResp.getData().getIsValidate();  //1:未认证
                if (state == 1) {
                    showRealNameAuthDialog();
                } else {
                    // Every page opened from here gets this same fixed title, whatever the name.
                    String title = "标题";
                    String url = null;
                    if ("我的保单".equals(name)) {
                        // The policy detail page opens only when the user has exactly one policy,
                        // the state is 3 and a default policy is present. Otherwise the policy
                        // list opens.
                        if (baseResp.getData().getPolicyNum() == 1 && state == 3 && baseResp.getData().getDefaultPolicy() != null) {
                            url = APIHelper.H5_POLICY_SERVER + "/#/policyDetail?singleId=" + baseResp.getData().getDefaultPolicy().getSingleId();
                        } else {
                            url = APIHelper.H5_POLICY_SERVER + "/#/policy";
                        }
                    } else if ("理赔记录".equals(name)) {
                        url = APIHelper.H5_POLICY_SERVER + "/#/record";
                    } else if ("拍照理赔".equals(name)) {
                        url = APIHelper.H5_CLAIM_SERVER + "/#/claimSettlement";
                    } else if ("管理银行卡".equals(name)) {
                        url = APIHelper.H5_CLAIM_SERVER + "/#/bankCard";
                    } else if ("就诊人管理".equals(name)) {
                        url = APIHelper.H5_CLAIM_SERVER + "/#/patientManagement";
                    } else if ("线下卡券".equals(name)) {
                        url = APIHelper.H5_SHOP_SERVER + "/groupCouponListOfUser";
                    }
                    // A name not handled above leaves the URL null, so nothing opens even though
                    // the user is verified.
                    if (url == null) {
                        return;
                    }
                    Intent intent = new Intent(context, HomeDetailActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                // Shows the error text passed to the callback as a short toast.
                ToastUtil.showShort(context, error);
            }
        });
    }
}
