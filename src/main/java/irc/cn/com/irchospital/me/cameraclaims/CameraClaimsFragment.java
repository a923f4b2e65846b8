/*
 * Shows a paged list of photo claims fetched from the server, in one of two modes picked by the
 * first argument. Mode "1" shows a filter bar with a date-range picker and a status chooser, and
 * mode "2" hides that bar and requests the other claim type. Filters are kept only as the text of
 * tvCondition1 and tvCondition2, and getDataFromServer reads those labels back to build its query,
 * so each filter action ends by setting a label and then reloading. The page counter is shared by
 * pull-to-refresh and load-more: a fresh load resets it to 1 and each successful response advances
 * it. Tapping a row opens an edit or a detail screen based on the row's status, and the apply
 * button loads the user's policies into a chooser dialog.
 */
package irc.cn.com.irchospital.me.cameraclaims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.fragment.LazyFragment;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyRespBean;
import irc.cn.com.irchospital.home.directClaims.dialog.ChooseInsuranceDialogFragment;
import irc.cn.com.irchospital.me.cameraclaims.detail.ClaimsDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.EditClaimsDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.filter.OtherConditionsAdapter;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraClaimsFragment extends LazyFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Rows requested per page; a response shorter than this tells the adapter there is nothing
     * more to load.
     */
    private int PAGE_SIZE = 10;
    /**
     * Next page to request, starting at 1; reset by every non-load-more request and incremented
     * only after a successful response.
     */
    private int page = 1;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Mode switch read throughout the class: "1" turns on the filter bar and sends type 0, "2"
     * hides it and sends type 1.
     */
    private String mParam1;
    private String mParam2;
    private TextView tvCondition1;
    private TextView tvCondition2;
    private ConstraintLayout clConditionOther;
    private OptionsPickerView<String> opvChooseTime;
    private RadioButton rbStartTime;
    private RadioButton rbEndTime;
    /**
     * 影像理赔
     */
    private RecyclerView rvCameraClaims;
    private CameraClaimsAdapter mAdapter;
    private RecyclerView rvCategory;
    private OtherConditionsAdapter categoryAdapter;
    /**
     * 下拉刷新
     */
    private SmartRefreshLayout srlClaims;

    /**
     * Set in onAttach only when the host context implements the interface, so it stays null
     * otherwise and onRefresh checks for that.
     */
    private OnClaimRefreshListener onRefreshListener;

    public interface OnClaimRefreshListener {
        void onRefresh();
    }

    public CameraClaimsFragment() {
    }

    /**
     * Packs both strings into the argument bundle so they survive fragment re-creation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static CameraClaimsFragment newInstance(String param1, String param2) {
        CameraClaimsFragment fragment = new CameraClaimsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_claims;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is notified of pull-to-refresh only if it opts in by implementing
        // OnClaimRefreshListener; other hosts are ignored without error.
        if (context instanceof OnClaimRefreshListener) {
            onRefreshListener = (OnClaimRefreshListener) context;
        }
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView(View mRootView) {
        //刷新
        srlClaims = mRootView.findViewById(R.id.srl_claims);
        srlClaims.setOnRefreshListener(this);
        //立即申请
        mRootView.findViewById(R.id.btn_apply).setOnClickListener(this);
        //条件筛选
        tvCondition1 = mRootView.findViewById(R.id.tv_condition1);
        tvCondition2 = mRootView.findViewById(R.id.tv_condition2);
        //其他筛选条件
        clConditionOther = mRootView.findViewById(R.id.cl_condition_other);
        //理赔列表
        rvCameraClaims = mRootView.findViewById(R.id.rv_camera_claims);
        rvCameraClaims.setLayoutManager(new LinearLayoutManager(mContext));
        rvCameraClaims.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets a 12dp top gap only in mode "2", where the filter bar is
                // hidden; in mode "1" it sits directly under the bar. Later rows are spaced 4dp
                // apart, and every row has 12dp side margins.
                if (parent.getChildAdapterPosition(view) == 0) {
                    if ("2".equals(mParam1)) {
                        outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(12), DensityUtils.dp2px(12), 0);
                    } else {
                        outRect.set(DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12), 0);
                    }
                } else {
                    outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(4), DensityUtils.dp2px(12), 0);
                }
            }
        });
        mAdapter = new CameraClaimsAdapter(R.layout.item_camera_claims);
        mAdapter.setOnItemClickListener(this);
        // Load-more is wired to this fragment, so scrolling to the end calls onLoadMoreRequested
        // and fetches the next page with the current filters.
        mAdapter.setOnLoadMoreListener(this, rvCameraClaims);
        initEmptyView(mAdapter, R.drawable.ic_empty_page_1, "暂无数据");
        rvCameraClaims.setAdapter(mAdapter);
        //影像理赔-其他筛选条件-分类
        rvCategory = mRootView.findViewById(R.id.rv_category);
        // Must run before the reset and submit listeners below are used, because both read
        // categoryAdapter, which it creates.
        initConditionOther();
        //影像理赔-其他筛选条件-重置
        mRootView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only moves the selection back to position 0 ("全部"); nothing is reloaded
                // until submit is pressed.
                categoryAdapter.setSelectedPosition(0);
            }
        });
        //影像理赔-其他筛选条件-提交
        mRootView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen category text becomes the tvCondition2 label, which getDataFromServer
                // then maps to a numeric status; "全部" maps to -1, so no status filter is sent.
                tvCondition2.setText(categoryAdapter.getData().get(categoryAdapter.getSelectedPosition()));
                clConditionOther.setVisibility(View.GONE);
                getDataFromServer(false);
            }
        });
        // Only mode "1" registers click handlers for the two filter buttons, so in mode "2" the
        // filters can never change and stay at their layout defaults.
        if ("1".equals(mParam1)) {
            //显示条件筛选
            mRootView.findViewById(R.id.ll_choose_condition).setVisibility(View.VISIBLE);
            LinearLayout llCondition1 = mRootView.findViewById(R.id.ll_condition1);
            LinearLayout llCondition2 = mRootView.findViewById(R.id.ll_condition2);
            // Clicks on the overlay container are routed to onClick, which has no branch for this
            // id, so a tap there is consumed without action.
            mRootView.findViewById(R.id.cl_condition_other).setOnClickListener(this);
            llCondition1.setOnClickListener(this);
            llCondition2.setOnClickListener(this);
        } else if ("2".equals(mParam1)) {
            //影像立案
            mRootView.findViewById(R.id.ll_choose_condition).setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentLoad() {
        super.onFragmentLoad();
        // Initial load goes through the same non-load-more path as a refresh, requesting page 1.
        getDataFromServer(false);
    }

    /**
     * 初始化选择时间的选择器
     */
    private void showChooseTime() {
        // The three lists form a year → month → day cascade: index i in the first list matches
        // index i in the second, and index [i][j] in the third.
        List<String> optionsItems1 = new ArrayList<>();
        List<List<String>> optionsItems2 = new ArrayList<>();
        List<List<List<String>>> optionsItems3 = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Years run from 2020 up to the current year in ascending order, so the last entry is
        // always the current year.
        for (int i = currentYear - 2020; i >= 0; i--) {
            int year = currentYear - i;
            optionsItems1.add(year + "");
            List<String> optionsItem2 = new ArrayList<>();
            List<List<String>> optionsItem3 = new ArrayList<>();
            // The current year offers months only up to the current month; for example, if the
            // current month is 3 it holds 01, 02 and 03.
            int maxMonth = year == currentYear ? currentMonth : 12;
            for (int j = 1; j <= maxMonth; j++) {
                if (j < 10) {
                    optionsItem2.add("0" + j);
                } else {
                    optionsItem2.add(j + "");
                }
                List<String> optionItem3 = new ArrayList<>();
                //一个月有多少天
                int maxDate;
                if (j == 2) {
                    maxDate = isLeapYear(year) ? 29 : 28;
                } else if (j == 1 | j == 3 | j == 5 | j == 7 | j == 8 | j == 10 | j == 12) {
                    maxDate = 31;
                } else {
                    maxDate = 30;
                }
                // Within the current month the day list stops at today, so future dates cannot be
                // picked; for example, if today is day 7 it holds 01 to 07.
                if (year == currentYear && j == currentMonth) {
                    maxDate = currentDay;
                }
                for (int k = 1; k < maxDate + 1; k++) {
                    if (k < 10) {
                        optionItem3.add("0" + k);
                    } else {
                        optionItem3.add(k + "");
                    }
                }
                optionsItem3.add(optionItem3);
            }
            optionsItems2.add(optionsItem2);
            optionsItems3.add(optionsItem3);
        }
        opvChooseTime = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // With both ends blank the filter is treated as cleared: the picker closes and the
                // list reloads, and tvCondition1 keeps whatever label it already had.
                if (TextUtils.isEmpty(rbStartTime.getText()) && TextUtils.isEmpty(rbEndTime.getText())) {
                    opvChooseTime.dismiss();
                    getDataFromServer(false);
                    return;
                }
                if (TextUtils.isEmpty(rbStartTime.getText())) {
                    showPromptDialog("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(rbEndTime.getText())) {
                    showPromptDialog("请选择结束时间");
                    return;
                }
                // diffInDays returns -1 when the end lies before the start, so a negative result
                // means the range is reversed.
                if (diffInDays(rbStartTime.getText().toString(), rbEndTime.getText().toString()) < 0) {
                    showPromptDialog("结束时间小于开始时间");
                    return;
                }
                // A range longer than 365 days is rejected; for example, 2021-03-01 to 2022-03-01
                // is exactly 365 days and is accepted.
                if (diffInDays(rbStartTime.getText().toString(), rbEndTime.getText().toString()) > 365) {
                    showPromptDialog("选择的时间范围超过了一年，请缩小范围后重试");
                    return;
                }
                // The "至" joiner is what getDataFromServer looks for to decide whether to send a
                // time filter and where to split the label.
                tvCondition1.setText(rbStartTime.getText().toString() + "至" + rbEndTime.getText().toString());
                opvChooseTime.dismiss();
                getDataFromServer(false);
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                // Builds a yyyy-MM-dd string from the wheel positions, using the same nested
                // indices as the cascade lists, and writes it into whichever end is checked.
                String dateTime = optionsItems1.get(options1) + "-" + optionsItems2.get(options1).get(options2) + "-" + optionsItems3.get(options1).get(options2).get(options3);
                if (rbStartTime.isChecked()) {
                    rbStartTime.setText(dateTime);
                }
                if (rbEndTime.isChecked()) {
                    rbEndTime.setText(dateTime);
                }
            }
        }).setLayoutRes(R.layout.pickview_cus_choose_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                //关闭
                v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        opvChooseTime.dismiss();
                    }
                });
                //重置
                v.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resetting the label to text without "至" means later queries send no time
                        // filter; the picker stays open with the start end selected and both ends
                        // blank.
                        tvCondition1.setText("时间范围");
                        rbStartTime.setText("");
                        rbEndTime.setText("");
                        rbStartTime.setChecked(true);
                        rbEndTime.setChecked(false);

                    }
                });
                //确定
                v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the current wheel positions to the OnOptionsSelectListener above,
                        // where the range checks run.
                        opvChooseTime.returnData();
                    }
                });

                //时间选择组
                RadioGroup rgChooseTime = v.findViewById(R.id.rg_choose_time);
                //开始时间选择
                rbStartTime = v.findViewById(R.id.rb_start_time);
                //结束时间选择
                rbEndTime = v.findViewById(R.id.rb_end_time);

                // The start end is preselected and prefilled with today, in the same zero-padded
                // yyyy-MM-dd form that diffInDays and SimpleDateFormat parse.
                rbStartTime.setChecked(true);
                String currentMonthStr = currentMonth < 10 ? "0" + currentMonth : currentMonth + "";
                String currentDayStr = currentDay < 10 ? "0" + currentDay : currentDay + "";
                rbStartTime.setText(currentYear + "-" + currentMonthStr + "-" + currentDayStr);
                rgChooseTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                    }
                });

            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.parseColor("#222222"))
                .setContentTextSize(16)
                .setDividerColor(Color.parseColor("#f2f2f2"))
                .setLineSpacingMultiplier(3)
                .setTextColorOut(Color.parseColor("#666666"))
                .setOutSideCancelable(false)
                .build();

        // The cascade lists must be set before setSelectOptions, which indexes into them.
        opvChooseTime.setPicker(optionsItems1, optionsItems2, optionsItems3);
        // Selects the last year, its last month and that month's last day, which the list bounds
        // make today, so the wheels open on the current date.
        opvChooseTime.setSelectOptions(optionsItems1.size() - 1, optionsItems2.get(optionsItems2.size() - 1).size() - 1, optionsItems3.get(optionsItems3.size() - 1).get(optionsItems3.get(optionsItems3.size() - 1).size() - 1).size() - 1);
        opvChooseTime.show();
    }

    /**
     * 是否是闰年
     */
    public boolean isLeapYear(int year) {
        // Gregorian rule: divisible by 4 but not by 100, unless also divisible by 400; 1900 is not
        // a leap year and 2000 is.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Takes two yyyy-MM-dd strings and returns whole days from start to end, or -1 if the end is
     * earlier.
     */
    private long diffInDays(String dateStart, String dateEnd) {
        String[] startParts = dateStart.split("-");
        String[] endParts = dateEnd.split("-");
        // Both calendars start from the current moment and only their date fields are overwritten,
        // so they share the same time of day and it cancels out in the difference.
        Calendar startCal = Calendar.getInstance();
        //Calendar 的月份从 0 开始
        startCal.set(Integer.parseInt(startParts[0]), Integer.parseInt(startParts[1]) - 1, Integer.parseInt(startParts[2]));
        Date startDate = startCal.getTime();
        Calendar endCal = Calendar.getInstance();
        endCal.set(Integer.parseInt(endParts[0]), Integer.parseInt(endParts[1]) - 1, Integer.parseInt(endParts[2]));
        Date endDate = endCal.getTime();
        if (endDate.getTime() < startDate.getTime()) {
            return -1;
        }
        long diff = Math.abs(endDate.getTime() - startDate.getTime());
        // Milliseconds are converted to days with truncation, so a partial day does not count.
        long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        return diffDays;
    }

    /**
     * Shows a single-button notice; the picker's select handler returns right after calling this,
     * leaving the picker open for correction.
     */
    private void showPromptDialog(String dialogContent) {
        IrcBaseDialogOneButtonNew ibdobn = new IrcBaseDialogOneButtonNew(mContext);
        ibdobn.setTitle("提示");
        ibdobn.setContent(dialogContent);
        ibdobn.setButtonText("知道了");
        ibdobn.show();
    }

    private void initConditionOther() {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
        rvCategory.setLayoutManager(manager);
        // Both branches apply the same 4dp side and 6dp vertical spacing, so every category chip
        // is spaced alike.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtils.dp2px(4);
                    outRect.right = DensityUtils.dp2px(4);
                    outRect.top = DensityUtils.dp2px(6);
                    outRect.bottom = DensityUtils.dp2px(6);
                } else {
                    outRect.left = DensityUtils.dp2px(4);
                    outRect.right = DensityUtils.dp2px(4);
                    outRect.top = DensityUtils.dp2px(6);
                    outRect.bottom = DensityUtils.dp2px(6);
                }
            }
        };
        rvCategory.addItemDecoration(itemDecoration);
        // The order matters: position 0 ("全部") is the reset target, and each label must match a
        // string that getClaimsIntStatusFromStringStatus recognizes to produce a status filter.
        List<String> categories = new ArrayList<>();
        categories.add("全部");
        categories.add("待处理");
        categories.add("处理中");
        categories.add("审核中");
        categories.add("待理赔");
        categories.add("理赔成功");
        categories.add("理赔失败");
        categories.add("待审核");
        categoryAdapter = new OtherConditionsAdapter(categories);
        // This fragment handles clicks for both adapters, and onItemClick tells them apart by
        // identity.
        categoryAdapter.setOnItemClickListener(this);
        rvCategory.setAdapter(categoryAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A category tap only moves the highlight; the list is filtered later, when submit is
        // pressed.
        if (adapter == categoryAdapter) {
            categoryAdapter.setSelectedPosition(position);
        } else if (adapter == mAdapter) {
            CameraClaimsBean camera = mAdapter.getData().get(position);
            // Status codes 4, 12 and 14 open the editing screen, which also receives this class's
            // simple name as "from"; any other status opens the read-only detail screen.
            if (camera.getStatus() == 4 || camera.getStatus() == 12 || camera.getStatus() == 14) {
                //修改资料状态
                Intent intent = new Intent(mContext, EditClaimsDetailActivity.class);
                intent.putExtra("claimsBean", mAdapter.getData().get(position));
                intent.putExtra("from", getClass().getSimpleName());
                startActivity(intent);
            } else {
                //查询详情状态
                Intent intent = new Intent(mContext, ClaimsDetailActivity.class);
                intent.putExtra("claimsBean", mAdapter.getData().get(position));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apply) {
            //影像理赔立即申请
            getUserInsurancePolicy();
        } else if (v.getId() == R.id.ll_condition1) {
            //时间条件筛选
            clConditionOther.setVisibility(View.GONE);
            // The picker is built once, on first use, and then reused, so it keeps the wheel
            // positions and start and end text from earlier use.
            if (opvChooseTime == null) {
                showChooseTime();
            } else {
                opvChooseTime.show();
            }
        } else if (v.getId() == R.id.ll_condition2) {
            //其他条件筛选
            clConditionOther.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromServer(final boolean isLoadMore) {
        // Any fresh load, whether initial, refresh or filter change, restarts at page 1; load-more
        // keeps the page advanced by the last success.
        if (!isLoadMore) {
            page = 1;
        }
        String uid = SPUtil.getString(mContext, "claimUid", "");
        HashMap<String, String> param = new HashMap<>();
        // The stored uid is sent only when it is not blank and not zero; otherwise the query
        // carries no uid.
        if (!StringUtils.isBlankOrZero(uid)) {
            param.put("uid", uid);
        }
        param.put("rows", PAGE_SIZE + "");
        param.put("page", page + "");
        if ("1".equals(mParam1)) {
            //影像理赔
            param.put("type", "0");
            // The status comes from the current tvCondition2 label; -1 means no match, such as
            // "全部" or the default label, and leaves the filter out.
            int status = getClaimsIntStatusFromStringStatus(tvCondition2.getText().toString());
            if (status != -1) {
                param.put("status", status + "");
            }
            String chooseTime = tvCondition1.getText().toString();
            if (chooseTime != null && chooseTime.contains("至")) {
                String[] split = chooseTime.split("至");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Each date is parsed at local midnight and sent as whole seconds since the
                    // epoch, wrapped as "[start,end]" and URL-encoded because the request goes out
                    // unencoded.
                    int startTime = (int) (sdf.parse(split[0]).getTime() / 1000);
                    int endTime = (int) (sdf.parse(split[1]).getTime() / 1000);
                    param.put("time", URLEncoder.encode("[" + startTime + "," + endTime + "]"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if ("2".equals(mParam1)) {
            //影像立案
            param.put("type", "1");
        }
        showProgressLoading("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_JYB + "/v2/claim/queryUserPhotoClaimListV2", param, new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressLoading();
                // Advancing here, only on success, means a failed load-more retries the same page;
                // after the first page succeeds, page becomes 2 for the next load-more.
                page++;
                Gson gson = new Gson();
                BaseResp<List<CameraClaimsBean>> resp = gson.fromJson(result, new TypeToken<BaseResp<List<CameraClaimsBean>>>() {
                }.getType());
                List<CameraClaimsBean> data = resp.getData();
                if (isLoadMore) {
                    mAdapter.addData(data);
                    // A page shorter than PAGE_SIZE marks the end; for example, 7 rows with
                    // PAGE_SIZE 10 shows the no-more footer.
                    if (data.size() < PAGE_SIZE) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    if (srlClaims != null) {
                        // Stops the pull-to-refresh animation, since this request may have been
                        // started by a swipe.
                        srlClaims.finishRefresh(0);
                    }
                    // Replaces the whole list, so any earlier pages are discarded when a filter or
                    // refresh reloads page 1.
                    mAdapter.setNewData(data);
                    if (data.size() < PAGE_SIZE) {
                        mAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(String message) {
                dismissProgressLoading();
                if (isLoadMore) {
                    // Shows the adapter's retry footer; page is unchanged, so a retry asks for the
                    // same page again.
                    mAdapter.loadMoreFail();
                } else {
                    if (srlClaims != null) {
                        srlClaims.finishRefresh(0);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getDataFromServer(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getDataFromServer(false);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Maps the status label shown in tvCondition2 to the server's numeric status code; labels not
     * listed, including "全部", give -1.
     */
    private int getClaimsIntStatusFromStringStatus(String status) {
        if ("待处理".equals(tvCondition2.getText().toString())) {
            return 0;
        } else if ("处理中".equals(tvCondition2.getText().toString())) {
            return 1;
        } else if ("审核中".equals(tvCondition2.getText().toString())) {
            return 3;
        } else if ("待理赔".equals(tvCondition2.getText().toString())) {
            return 9;
        } else if ("理赔成功".equals(tvCondition2.getText().toString())) {
            return 10;
        } else if ("理赔失败".equals(tvCondition2.getText().toString())) {
            return 11;
        } else if ("待审核".equals(tvCondition2.getText().toString())) {
            return 2;
        }
        return -1;
    }

    /**
     * 获取用户保单信息
     */
    private void getUserInsurancePolicy() {
        HashMap<String, String> param = new HashMap<>();
        // Asks the server for policies of type "2", the kind offered when applying for a photo
        // claim.
        param.put("policyType", "2");
        showProgressLoading("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_USER_INSURANCE_POLICY, param, new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressLoading();
                Gson gson = new Gson();
                BaseResp<UserInsurancePolicyRespBean> resp = gson.fromJson(result, new TypeToken<BaseResp<UserInsurancePolicyRespBean>>() {
                }.getType());
                // When at least one policy exists, the first one's id is passed to the dialog as
                // the preselected choice; otherwise the dialog gets an empty id.
                if (resp.getData().getUserPolicyList() != null && resp.getData().getUserPolicyList().size() > 0) {
                    ChooseInsuranceDialogFragment.newInstance(resp.getData().getUserPolicyList(), resp.getData().getUserPolicyList().get(0).getSingleId(), "选择保单").show(getChildFragmentManager(), "addd");
                } else {
                    ChooseInsuranceDialogFragment.newInstance(resp.getData().getUserPolicyList(), "", "选择保单").show(getChildFragmentManager(), "addd");
                }
            }

            @Override
            public void onError(String message) {
                dismissProgressLoading();
                // Shows the server's error message as a short toast, and no dialog opens.
                ToastUtil.showShort(mContext, message);
            }
        });
    }
}
