/*
 * Builds and runs the "Mine" account tab: a header of profile, balance and coupon views plus three
 * icon grids, all wired to open in-app web pages or native screens. When the fragment loads, it
 * first fills the name, masked phone and avatar from locally stored values, then asks the server
 * for account figures and writes them into the header and the order grid. Grid taps are matched
 * first by which adapter fired and then by the item's title text, so titles act as keys. Protected
 * features first call the auth-state endpoint; the numeric state returned picks between a prompt
 * dialog and the target page.
 */
package irc.cn.com.irchospital.me.my;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.bean.LoginRespBean;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.fragment.LazyFragment;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.SPUtils;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils2;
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

/**
 * Registers itself as the single click handler for every header view and every grid, so onClick
 * and onItemClick hold all navigation decisions.
 */
public class MineFragment extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Copied from the arguments in onCreate; they stay null when the fragment is built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Holds the same root view passed to initView, so lookups through view and through headerView
     * hit the same tree.
     */
    private View headerView;
    /**
     * Kept as fields because onItemClick tells the grids apart by reference equality, and updateUI
     * edits orderStateAdapter's items in place.
     */
    private MyAdapter orderStateAdapter;
    private MyAdapter manageCenterAdapter;
    private MyAdapter otherAdapter;
    /**
     * Filled later by updateUI (balance, coupon count) and initData (avatar, name, masked id).
     */
    private TextView tvAnxinCardBalance;
    private CircleImageView civAvatar;
    private TextView tvName;
    private TextView tvCoupon;
    private TextView tvId;


    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment comes from the no-argument constructor alone,
        // so both params then keep their null defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void initView(View view) {
        // Every id below must exist in the fragment_mine layout; a missing id gives null, and the
        // setOnClickListener calls would then throw.
        headerView = view;
        tvAnxinCardBalance = view.findViewById(R.id.tv_anxin_card_balance);
        civAvatar = headerView.findViewById(R.id.civ_avatar);
        tvName = headerView.findViewById(R.id.tv_name);
        tvCoupon = headerView.findViewById(R.id.tv_coupon);
        tvId = headerView.findViewById(R.id.tv_id);

        // All six clickable header areas route to onClick, which switches on the view id.
        headerView.findViewById(R.id.cl_coupon).setOnClickListener(this);

        headerView.findViewById(R.id.tv_setting).setOnClickListener(this);
        headerView.findViewById(R.id.cl_person_info).setOnClickListener(this);
        headerView.findViewById(R.id.cl_my_order).setOnClickListener(this);
        headerView.findViewById(R.id.iv_my_insurance).setOnClickListener(this);
        headerView.findViewById(R.id.iv_claims_record).setOnClickListener(this);
        headerView.findViewById(R.id.tv_top_up).setOnClickListener(this);

        // The three grids are built here, not on load, so the adapters already exist by the time
        // updateUI indexes into orderStateAdapter's data.
        initOrderState();
        initManageCenterRv();
        initOtherRv();

    }

    /**
     * Restores the cached profile: the login JSON is stored under "user_" plus the user id, and an
     * empty string means nothing was cached, so no view is touched.
     */
    public void initData() {
        String json = SPUtil.getString(mContext, "user_" + getUserId(), "");
        if (json.length() > 0) {
            Gson gson = new Gson();
            LoginRespBean loginRespBean = gson.fromJson(json, LoginRespBean.class);

            tvName.setText(loginRespBean.getNickName());
            // The id text view shows the stored mobile number, masked by handlePhone, rather than
            // anything taken from the parsed login bean.
            tvId.setText(handlePhone());

            // The avatar comes from a separate store read through SPUtils under "avatar", not from
            // the login JSON, so it can change independently of the cached profile.
            String userIcon = SPUtils.get(mContext, "avatar", "").toString();

            // The same default head image serves as placeholder while loading and as the fallback
            // on error, including when the stored avatar value is empty.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.my_personal_head)
                    .error(R.mipmap.my_personal_head);
            Glide.with(mContext)
                    .load(userIcon)
                    .apply(options)
                    .into(civAvatar);
        }
    }

    /**
     * Masks the middle four digits only when the number has exactly 11 characters; for example
     * "12345678901" becomes "123****8901". Any other length, including empty, is returned
     * unchanged.
     */
    private String handlePhone() {
        String telphone = SPUtil.getString(mContext, "mobileNo", "");
        if (telphone.length() == 11) {
            return telphone.substring(0, 3) + "****" + telphone.substring(7, 11);
        }
        return telphone;
    }

    @Override
    public void onFragmentLoad() {
        super.onFragmentLoad();
        initData();
        getDataFromServer();
    }

    private void initOrderState() {
        RecyclerView recyclerView = headerView.findViewById(R.id.rv_order_state);
        // Icons and titles are parallel arrays read by index. Their order also fixes which order
        // count updateUI writes to each cell (index 0 to 3).
        int[] iconIds = new int[]{R.drawable.ic_me_unpaid, R.drawable.ic_me_undelivered, R.drawable.ic_me_not_receive_the_goods, R.drawable.ic_me_after_sale};
        String[] titles = new String[]{"待理赔", "待发货", "待收货", "退换/售后"};

        // Returning false stops each grid from scrolling vertically on its own, so every row of
        // the grid is laid out in place; with 4 columns, the 7 manage-center items take two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);

        List<ItemBean> itemBeanList = new ArrayList<>();
        // The loop bound must match the array lengths; a larger bound would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(titles[i]);
            itemBean.setIcon(iconIds[i]);
            itemBeanList.add(itemBean);
        }
        orderStateAdapter = new MyAdapter(R.layout.item_grid_me, itemBeanList);
        orderStateAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(orderStateAdapter);
    }

    private void initManageCenterRv() {
        RecyclerView recyclerView = headerView.findViewById(R.id.rv_manage_center);
        int[] iconIds = new int[]{R.drawable.ic_me_camera, R.drawable.ic_me_offline_coupon, R.drawable.ic_me_supported_stores,
                R.drawable.ic_me_favorite, R.drawable.ic_me_patient, R.drawable.ic_me_manage_bankcard, R.drawable.ic_me_delivery_address};
        // These titles are the keys onItemClick compares against, so renaming one here without
        // changing the matching branch leaves that cell without an action.
        String[] titles = new String[]{"拍照理赔", "线下卡券", "支持门店", "我的收藏", "就诊人管理", "管理银行卡", "地址管理"};

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        // Adds 12dp above every cell, first row included, which spaces the two rows of this grid
        // apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(12);
            }
        });
        List<ItemBean> itemBeanList = new ArrayList<>();
        // Seven entries, matching both arrays above.
        for (int i = 0; i < 7; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(titles[i]);
            itemBean.setIcon(iconIds[i]);
            itemBeanList.add(itemBean);
        }
        manageCenterAdapter = new MyAdapter(R.layout.item_grid_me_new, itemBeanList);
        manageCenterAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(manageCenterAdapter);
    }

    private void initOtherRv() {
        RecyclerView recyclerView = headerView.findViewById(R.id.rv_other);
        int[] iconIds = new int[]{R.drawable.ic_me_customer_service_help, R.drawable.ic_me_operating_instructions};
        String[] titles = new String[]{"客服与帮助", "APP操作说明"};

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each of the two cells gets 16dp above and below; a grid with a single row takes
                // the full 32dp of extra height.
                outRect.top = DensityUtils.dp2px(16);
                outRect.bottom = DensityUtils.dp2px(16);
            }
        });
        List<ItemBean> itemBeanList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(titles[i]);
            itemBean.setIcon(iconIds[i]);
            itemBeanList.add(itemBean);
        }
        // Uses the same item layout as the manage-center grid, while the order grid uses
        // item_grid_me.
        otherAdapter = new MyAdapter(R.layout.item_grid_me_new, itemBeanList);
        otherAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(otherAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        if (adapter == manageCenterAdapter) {
            intent = new Intent();
            // Reads the title from the adapter's live data at the tapped position, so the lookup
            // follows whatever order the list holds now.
            String title = manageCenterAdapter.getData().get(position).getTitle();
            if ("我的收藏".equals(title)) {
                intent.setClass(mContext, HomeDetailActivity.class);
                intent.putExtra("title", "收藏");
                intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_HOME_SERVER + "/myFollow"));
                startActivity(intent);
            } else if ("问诊人管理".equals(title)) {
                intent.setClass(mContext, HomeDetailActivity.class);
                intent.putExtra("title", "首页");
                intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_HOME_SERVER + "/asker?type=normal"));
                startActivity(intent);
            } else if ("支持门店".equals(title)) {
                intent.setClass(mContext, HomeDetailActivity.class);
                intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_SERVER + "/availableShop"));
                intent.putExtra("title", "标题");
                mContext.startActivity(intent);
            } else if ("地址管理".equals(title)) {
                intent.setClass(mContext, HomeDetailActivity.class);
                intent.putExtra("title", "商城");
                intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_MANAGE_ADDRESS));
                startActivity(intent);
            } else if ("拍照理赔".equals(title)) {
                // These four entries are gated: isAuthClick asks the server for the auth state
                // before opening anything.
                isAuthClick("拍照理赔");
            } else if ("管理银行卡".equals(title)) {
                isAuthClick("管理银行卡");
            } else if ("就诊人管理".equals(title)) {
                isAuthClick("就诊人管理");
            } else if ("线下卡券".equals(title)) {
                isAuthClick("线下卡券");
            }
        } else if (adapter == orderStateAdapter) {

            ItemBean itemBean = orderStateAdapter.getData().get(position);
            String title = itemBean.getTitle();
            // Falls back to the plain order page if no title matches; the first three tabs append
            // an active index of 1 to 3, and after-sales uses its own page.
            String url = APIHelper.H5_SHOP_ORDER;
            if ("待理赔".equals(title)) {
                url = APIHelper.H5_SHOP_ORDER + "?active=1";
            } else if ("待发货".equals(title)) {
                url = APIHelper.H5_SHOP_ORDER + "?active=2";
            } else if ("待收货".equals(title)) {
                url = APIHelper.H5_SHOP_ORDER + "?active=3";
            } else if ("退换/售后".equals(title)) {
                url = APIHelper.H5_SHOP_CHANGING_OR_REFUNDING;
            }
            // Every order cell opens the same web container with the title "商城"; only the URL
            // differs.
            intent = new Intent(mContext, HomeDetailActivity.class);
            intent.putExtra("title", "商城");
            intent.putExtra("url", StringUtils.buildH5Url(url));
            startActivity(intent);

        } else if (adapter == otherAdapter) {
            // Both entries here open pages on the shop H5 server without any auth check.
            String title = otherAdapter.getData().get(position).getTitle();
            if ("客服与帮助".equals(title)) {

                intent = new Intent(mContext, HomeDetailActivity.class);
                intent.putExtra("title", "客服与帮助");
                intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_SERVER + "/service"));
                startActivity(intent);
            } else if ("APP操作说明".equals(title)) {
                intent = new Intent(mContext, HomeDetailActivity.class);
                intent.putExtra("title", "操作说明");
                intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_SERVER + "/operateInstruction"));
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches the account summary and hands the parsed data to updateUI.
     */
    private void getDataFromServer() {
        NetworkUtils2 networkUtils2 = NetworkUtils2.getInstance();
        networkUtils2.get(APIHelper.URL_MINE, null, new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the generic argument, so Gson builds an
                // AccountBean inside BaseResp rather than a raw map.
                BaseResp<AccountBean> resp = gson.fromJson(result, new TypeToken<BaseResp<AccountBean>>() {
                }.getType());
                AccountBean accountBean = resp.getData();
                updateUI(accountBean);
            }

            // Failures are ignored, so the header keeps whatever values it already shows.
            @Override
            public void onError(String msg) {
            }
        });
    }


    /**
     * A null account leaves the whole UI unchanged; a null order-count block still lets the coupon
     * and balance update.
     */
    public void updateUI(AccountBean accountBean) {
        if (accountBean == null) return;
        //更新优惠券数量
        tvCoupon.setText(accountBean.getCoupon() + "张");

        DecimalFormat df = new DecimalFormat("0.00");
        // The price is divided by 100 and formatted to two decimals; for example, 12345 becomes
        // "123.45" and 5 becomes "0.05". The division is in float, so very large values can lose
        // precision.
        tvAnxinCardBalance.setText("" + df.format(accountBean.getPrice() / 100.0f));

        // Writes the four counts by fixed index, which depends on the title order built in
        // initOrderState: 0 is the first tab, and so on up to 3 for after-sales.
        if (accountBean.getOrderTypeNum() != null) {
            //更新订单状态数量
            orderStateAdapter.getData().get(0).setMsgNum(accountBean.getOrderTypeNum().getWaitPayNum());
            orderStateAdapter.getData().get(1).setMsgNum(accountBean.getOrderTypeNum().getWaitSendNum());
            orderStateAdapter.getData().get(2).setMsgNum(accountBean.getOrderTypeNum().getWaitReceiveNum());
            orderStateAdapter.getData().get(3).setMsgNum(accountBean.getOrderTypeNum().getAfterSalesNum());
            // The counts were changed on the adapter's existing items, so the adapter must be told
            // to redraw them.
            orderStateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断用户认证状态
     */
    public void isAuthClick(final String type) {
        // Shows a blocking loading dialog, queries the auth state, then either prompts the user or
        // opens the page for the given type; the type must equal one of the four titles checked
        // below.
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        NetworkUtils networkUtils = NetworkUtils.getInstance();
        networkUtils.getNoEncodeReq(APIHelper.URL_IS_AUTH, null, new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed first on both success and error, so the loading dialog never stays up
                // after a reply.
                loadingDialog.dismiss();

                Gson gson = new Gson();
                BaseResp<AuthStateBean> resp = gson.fromJson(result, new TypeToken<BaseResp<AuthStateBean>>() {
                }.getType());
                // The state codes drive the branch below: 0 no policy, 1 not verified, 2 policy
                // not activated, 3 ready. Any other value does nothing.
                int state = resp.getData().getIsValidate();
                //保存默认保单的用户id
                if (resp.getData().getDefaultPolicy() != null) {
                    // The claim user id is saved in app-wide storage before the state is checked,
                    // so it is stored even when a dialog is shown instead of a page.
                    if (resp.getData().getDefaultPolicy().getUserId() != null) {
                        SPUtil.putString(AppApplication.getAppInstance(), "claimUid", resp.getData().getDefaultPolicy().getUserId());
                    }
                }
                if (state == 0) {
                    showUnPolicyDialog();
                } else if (state == 1) {
                    showAuthDialog();
                } else if (state == 2) {
                    showUnActivateDialog();
                } else if (state == 3) {
                    // Only in state 3 does the requested page open; each type maps to its own
                    // route and title.
                    Intent intent;
                    if ("拍照理赔".equals(type)) {
                        intent = new Intent(mContext, HomeDetailActivity.class);
                        intent.putExtra("title", "拍照理赔");
                        intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_CLAIM_SERVER + "/#/claimSettlement"));
                        startActivity(intent);
                    } else if ("管理银行卡".equals(type)) {
                        intent = new Intent(mContext, HomeDetailActivity.class);
                        intent.putExtra("title", "管理银行卡");
                        intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_CLAIM_SERVER + "/#/bankCard"));
                        startActivity(intent);
                    } else if ("就诊人管理".equals(type)) {
                        intent = new Intent(mContext, HomeDetailActivity.class);
                        intent.putExtra("title", "就诊人管理");
                        intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_CLAIM_SERVER + "/#/patientManagement"));
                        startActivity(intent);
                    } else if ("线下卡券".equals(type)) {
                        intent = new Intent(mContext, HomeDetailActivity.class);
                        intent.putExtra("title", "线下卡券");
                        intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_SERVER + "/groupCouponListOfUser"));
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // Shows the server or network message as a short toast.
                loadingDialog.dismiss();
                ToastUtil.showShort(mContext, msg);
            }
        });
    }

    /**
     * Prompt for state 1 from isAuthClick: "退出" has an empty handler, and "去认证" opens the web auth
     * page on the shop server.
     */
    private void showAuthDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(mContext);
        dialog.setTitle("提示");
        dialog.setContent("当前未实名认证，请实名认证后再使用该功能");
        dialog.setLeftButtonListener("退出", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.setRightButtonListener("去认证", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mContext, HomeDetailActivity.class);
                intent.putExtra("title", "认证");
                intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_SERVER + "/auth"));
                mContext.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Prompt for state 2, with one button that opens the policy list page.
     */
    private void showUnActivateDialog() {
        IrcBaseDialogOneButtonNew iBaseDialogOneButton = new IrcBaseDialogOneButtonNew(mContext);
        iBaseDialogOneButton.setTitle("提示");
        iBaseDialogOneButton.setContent("您有保单未激活， 请激活后再使用理赔功能");
        iBaseDialogOneButton.setButtonListener("去激活", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mContext, HomeDetailActivity.class);
                intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_POLICY_SERVER + "/#/policy"));
                intent.putExtra("title", "标题");
                mContext.startActivity(intent);
            }
        });
        iBaseDialogOneButton.show();
    }

    /**
     * Prompt for state 0: its only button has an empty handler, so this dialog is purely
     * informational.
     */
    private void showUnPolicyDialog() {
        IrcBaseDialogOneButtonNew iBaseDialogOneButton = new IrcBaseDialogOneButtonNew(mContext);
        iBaseDialogOneButton.setTitle("提示");
        iBaseDialogOneButton.setContent("该功能专为平台保险用户设计，您当前暂无可用保单。敬请谅解");
        iBaseDialogOneButton.setButtonListener("好的", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        iBaseDialogOneButton.show();
    }

    /**
     * Header clicks: settings, orders, coupons and top-up open directly, while my insurance and
     * claims record go through isAuth.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_setting) {
            Intent intent = new Intent();
            intent.setClass(mContext, SettingActivity.class);
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.cl_my_order) {
            Intent intent = new Intent(mContext, HomeDetailActivity.class);
            intent.putExtra("title", "商城");
            // active=0 selects the all-orders view, as opposed to the 1 to 3 used by the order
            // grid cells.
            intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_ORDER + "?active=0"));
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.cl_coupon) {
            Intent intent = new Intent(mContext, HomeDetailActivity.class);
            intent.putExtra("title", "商城");
            intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_COUPON));
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.iv_my_insurance) {
            isAuth("我的保单");
        } else if (v.getId() == R.id.iv_claims_record) {
            isAuth("理赔记录");
        } else if (v.getId() == R.id.tv_top_up) {
            Intent intent = new Intent(mContext, HomeDetailActivity.class);
            intent.putExtra("title", "商城");
            intent.putExtra("url", StringUtils.buildH5Url(APIHelper.H5_SHOP_SERVER + "/anxin"));
            mContext.startActivity(intent);
        }
    }

    /**
     * Same text as showAuthDialog, but "去认证" opens the native RealNameAuthActivity instead of a
     * web page.
     */
    private void showRealNameAuthDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(mContext);
        dialog.setTitle("提示");
        dialog.setContent("当前未实名认证，请实名认证后再使用该功能");
        dialog.setLeftButtonListener("退出", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.setRightButtonListener("去认证", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mContext, RealNameAuthActivity.class);
                mContext.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 判断用户认证状态
     */
    public void isAuth(final String type) {
        // Unlike isAuthClick, only state 1 blocks here. Every other state, including 0 and 2,
        // still opens the policy or record page.
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        NetworkUtils networkUtils = NetworkUtils.getInstance();
        networkUtils.getNoEncodeReq(APIHelper.URL_IS_AUTH, null, new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();

                Gson gson = new Gson();
                BaseResp<AuthStateBean> resp = gson.fromJson(result, new TypeToken<BaseResp<AuthStateBean>>() {
                }.getType());
                int state = resp.getData().getIsValidate();

                if (state == 1) {
                    showRealNameAuthDialog();
                } else {
                    String url = null;
                    if ("我的保单".equals(type)) {
                        // The detail page of the default policy opens only when there is exactly
                        // one policy, the state is 3, and a default policy exists; otherwise the
                        // policy list opens.
                        if (resp.getData().getPolicyNum() == 1 && state == 3 && resp.getData().getDefaultPolicy() != null) {
                            url = StringUtils.buildH5Url(APIHelper.H5_POLICY_SERVER + "/#/policyDetail?singleId=" + resp.getData().getDefaultPolicy().getSingleId());
                        } else {
                            url = StringUtils.buildH5Url(APIHelper.H5_POLICY_SERVER + "/#/policy");
                        }
                    } else if ("理赔记录".equals(type)) {
                        url = StringUtils.buildH5Url(APIHelper.H5_POLICY_SERVER + "/#/record");
                    }
                    // Guards against a type that matches neither branch, which leaves url null and
                    // opens nothing.
                    if (url == null) return;
                    Intent intent = new Intent(mContext, HomeDetailActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "标题");
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                ToastUtil.showShort(mContext, msg);
            }
        });
    }

    /**
     * The base class uses this to create the view that initView then searches, so fragment_mine
     * must hold every id looked up there.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

}
