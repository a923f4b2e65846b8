/*
 * Shows, as a bottom sheet, the details of one numbered source behind an AI chat message.
 * newInstance packs the source index and message id into arguments, and onCreate reads them back.
 * onViewCreated binds the views, titles the sheet with the 1-based index and posts both values to
 * the server. The parsed reply fills in the department and description. Depending on the source
 * type, it then shows either the page text or up to two images, and the stored reply lets image
 * taps open a full-size viewer.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI聊天消息内容来源的详细信息
 */
public class AiChatSourceDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Zero-based index of the source within the message; the user sees it as index plus one.
     */
    private int mParam1;
    /**
     * Id of the message whose source details are requested.
     */
    private String mParam2;

    private TextView tvTitle, tvDepartment, tvDesc, tvOriginalContent;
    private ImageView iv1, iv2;
    /**
     * Last reply applied by updateUI; it stays null until a non-null reply arrives, and onClick
     * ignores image taps while it is null.
     */
    private AIChatSourceDetailBean sourceDetailBean;

    public AiChatSourceDialogFragment() {
        // Required empty public constructor
    }


    /**
     * Values travel in the arguments bundle rather than constructor fields, because the framework
     * recreates fragments through the empty constructor and restores only the arguments.
     */
    public static AiChatSourceDialogFragment newInstance(int param1, String param2) {
        AiChatSourceDialogFragment fragment = new AiChatSourceDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the index stays 0 and the id stays null, and the request is still
        // sent with those values.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ai_chat_source_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.iv_close).setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tv_title);
        // Example: an mParam1 of 0 gives the title 来源[1].
        tvTitle.setText("来源[" + (mParam1 + 1) + "]");
        tvDepartment = view.findViewById(R.id.tv_department);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvOriginalContent = view.findViewById(R.id.tv_original_text_content);
        iv1 = view.findViewById(R.id.iv_1);
        iv2 = view.findViewById(R.id.iv_2);

        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);

        getDataFromServer();
    }

    private void getDataFromServer() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("index", mParam1);
            obj.put("msgId", mParam2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.getInstance().post(APIHelper.URL_AI_GET_CHAT_SOURCE_DETAIL, obj.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps the full generic type
                // BaseResp<AIChatSourceDetailBean>, so Gson can build the nested data object
                // instead of a plain map.
                BaseResp<AIChatSourceDetailBean> resp = new Gson().fromJson(result, new TypeToken<BaseResp<AIChatSourceDetailBean>>() {
                }.getType());
                // The reply can arrive after the sheet is closed, so updateUI checks the fragment
                // state before touching any views.
                updateUI(resp.getData());
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void updateUI(AIChatSourceDetailBean sourceDetailBean) {
        // isAdded stops a late reply from updating views of a detached fragment, where getActivity
        // would return null for Glide.
        if (sourceDetailBean == null || !isAdded()) {
            return;
        }
        this.sourceDetailBean = sourceDetailBean;
        tvDepartment.setText(sourceDetailBean.getName());
        tvDesc.setText(sourceDetailBean.getDesc());
        // Source type 0 shows the original page text. Any other type hides the text and shows
        // images instead.
        if (sourceDetailBean.getSourceType() == 0) {
            tvOriginalContent.setVisibility(View.VISIBLE);
            tvOriginalContent.setText(sourceDetailBean.getPageContent());
        } else {
            tvOriginalContent.setVisibility(View.GONE);
            // With one URL only iv1 is filled. With two or more, the first two fill iv1 and iv2,
            // and any further URLs are not displayed.
            if (sourceDetailBean.getImgUrl() != null && sourceDetailBean.getImgUrl().size() > 0) {
                iv1.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(sourceDetailBean.getImgUrl().get(0)).into(iv1);
                if (sourceDetailBean.getImgUrl().size() > 1) {
                    iv2.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(sourceDetailBean.getImgUrl().get(1)).into(iv2);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.iv_1) {
            if (sourceDetailBean != null) {
                Intent showBigImageIntent = new Intent(getActivity(), ShowBigImageActivity.class);
                // The tapped image's URL goes to the full-size viewer under the "url" key; iv_2
                // reads index 1 the same way.
                showBigImageIntent.putExtra("url", sourceDetailBean.getImgUrl().get(0));
                startActivity(showBigImageIntent);
            }
        } else if (v.getId() == R.id.iv_2) {
            if (sourceDetailBean != null) {
                Intent showBigImageIntent = new Intent(getActivity(), ShowBigImageActivity.class);
                showBigImageIntent.putExtra("url", sourceDetailBean.getImgUrl().get(1));
                startActivity(showBigImageIntent);
            }
        }
    }

    @Override
    public int getTheme() {
        // Applies the app's dialog style to this bottom sheet.
        return R.style.dialog_irc;
    }
}
