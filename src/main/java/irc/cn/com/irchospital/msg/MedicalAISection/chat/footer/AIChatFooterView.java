/*
 * Inflates a chat footer with a row of follow-up question tags, a "more" link and a horizontal
 * list of recommendations. Nothing is shown until updateUI supplies the tags and recommendations.
 * updateUI also stores the mode and the current question, which the "more" click reads later.
 * Every click first hides the soft keyboard, so the context must be an Activity. Tag clicks go to
 * an outside listener. "More" and list-item clicks open HomeDetailActivity with a title and an H5
 * URL built on APIHelper.H5_HOME_SERVER.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.footer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.KeyBoardUtils;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.bean.AIChatRecommendBean;

import java.util.List;

public class AIChatFooterView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, TagView.OnTagClickListener {
    /**
     * Cast to Activity when hiding the keyboard, so passing a non-Activity context fails with
     * ClassCastException on the first click.
     */
    private Context context;
    private TagContainerLayout tclTag;
    private RecyclerView rvAiRole;
    private AIChatRecommendAdapter mAdapter;
    private TextView tvOtherQuestion;
    private TextView tvRecommendTitle;
    private OnTagClickListener onTagClickListener;
    /**
     * Set by updateUI and URL-encoded into the search link when type is not 0.
     */
    private String currentAsk;
    private int type = 0;//0，对回答不满意，向医生提问  1，相关内容推荐
    private View footerView;
    private TextView tvMore;

    public AIChatFooterView(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's layout_* attributes are not applied until the
        // host attaches the view.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_ai_chat, null);
        initView();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public View getFooterView() {
        return footerView;
    }

    private void initView() {
        // A tap on any empty part of the footer only hides the keyboard.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.dismissSoftKeyboard((Activity) context);
            }
        });
        tclTag = footerView.findViewById(R.id.tcl_tag);
        tvOtherQuestion = footerView.findViewById(R.id.tv_other_question);
        tvRecommendTitle = footerView.findViewById(R.id.tv_recommend_title);
        tvMore=footerView.findViewById(R.id.tv_more);
        tclTag.setOnTagClickListener(this);
        footerView.findViewById(R.id.tv_more).setOnClickListener(this);
        rvAiRole = footerView.findViewById(R.id.rv_ai_role);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rvAiRole.setLayoutManager(layoutManager);
        // Spacing gives 8dp between neighbouring cards and 20dp at both ends of the row. The first
        // item gets 20dp left and 4dp right, the last gets 4dp left and 20dp right, and the rest
        // get 4dp on each side. With a single item, position 0 takes the first branch and gets
        // 20dp left and 4dp right.
        rvAiRole.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition == 0) {
                    outRect.set(DensityUtils.dp2px(20f), 0, DensityUtils.dp2px(4f), 0);
                } else if (childAdapterPosition == state.getItemCount() - 1) {
//                    最后一个item右侧留出20dp
                    outRect.set(DensityUtils.dp2px(4f), 0, DensityUtils.dp2px(20f), 0);
                } else {
                    outRect.set(DensityUtils.dp2px(4f), 0, DensityUtils.dp2px(4f), 0);

                }

            }
        });
        // Starts with no data; updateUI fills it later.
        mAdapter = new AIChatRecommendAdapter(null);
        mAdapter.setOnItemClickListener(this);
        rvAiRole.setAdapter(mAdapter);
    }

    /**
     * Type 0 uses the "ask a doctor" title and any other value uses "related content". A null tag
     * list hides both the tag label and the tag container, while any non-null list shows them,
     * even an empty one.
     */
    public void updateUI(int type, String currentAsk, List<String> tags, List<AIChatRecommendBean> recommendBeans) {
        this.currentAsk = currentAsk;
        this.type = type;
        if (type == 0) {
            tvRecommendTitle.setText("对回答不满意？向医生提问");
        } else {
            tvRecommendTitle.setText("相关内容推荐");
        }

        if (tags == null) {
            tvOtherQuestion.setVisibility(View.GONE);
            tclTag.setVisibility(View.GONE);
        } else {
            tvOtherQuestion.setVisibility(View.VISIBLE);
            tclTag.setVisibility(View.VISIBLE);
            tclTag.setTags(tags);
        }

        // A null or empty list hides the title and "more". Both branches still pass the list to
        // the adapter, so items from an earlier call are always replaced.
        if (recommendBeans == null || recommendBeans.size() == 0) {

            tvRecommendTitle.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
            mAdapter.setNewData(recommendBeans);
        } else {

            tvRecommendTitle.setVisibility(View.VISIBLE);
            tvMore.setVisibility(View.VISIBLE);
            mAdapter.setNewData(recommendBeans);
        }

    }

    /**
     * Passes only the tag text on, and the position is dropped. Nothing is forwarded if no
     * listener has been set.
     */
    @Override
    public void onTagClick(int position, String text) {
        KeyBoardUtils.dismissSoftKeyboard((Activity) context);

        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(text);
        }
    }

    /**
     * Long-click, drag and cross-click on tags do nothing.
     */
    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }

    /**
     * Only the "more" view is handled here. Type 0 opens the doctor list, paged by the first
     * recommendation's doctor type. Any other type opens a search for currentAsk. Uri.encode
     * percent-encodes it, so "a b" becomes "a%20b".
     */
    @Override
    public void onClick(View v) {
        KeyBoardUtils.dismissSoftKeyboard((Activity) context);
        if (v.getId() == R.id.tv_more) {
            if (type == 0) {
                // Guards the get(0) below, which would throw on an empty list.
                if(mAdapter.getData().size()==0)return;
                Intent intent = new Intent(context, HomeDetailActivity.class);
                intent.putExtra("title", "医生");
                AIChatRecommendBean aiChatRecommendBean = mAdapter.getData().get(0);
                intent.putExtra("url", APIHelper.H5_HOME_SERVER + "/doctorList?page=" + aiChatRecommendBean.getDoctorType());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, HomeDetailActivity.class);
                intent.putExtra("title", "内容");
                intent.putExtra("url", APIHelper.H5_HOME_SERVER + "/searchRes?searchInfo=" + Uri.encode(currentAsk));
                context.startActivity(intent);
            }
        }
    }

    /**
     * The action depends on the tapped item's getType(). Type 0 opens a doctor page built from its
     * doctorId, doctorType and pid. Type 1 opens a content page. Any other type does nothing apart
     * from hiding the keyboard.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        KeyBoardUtils.dismissSoftKeyboard((Activity) context);
        if (mAdapter.getData().get(position).getType() == 0) {
            AIChatRecommendBean aiChatRecommendBean = mAdapter.getData().get(position);
            Intent intent = new Intent(context, HomeDetailActivity.class);
            intent.putExtra("title", "医生主页");
            intent.putExtra("url", APIHelper.H5_HOME_SERVER + "/doctorInfo?id=" + aiChatRecommendBean.getDoctorId() + "&type=" + aiChatRecommendBean.getDoctorType() + "&pid=" + aiChatRecommendBean.getPid());
            context.startActivity(intent);
        } else if (mAdapter.getData().get(position).getType() == 1) {

            Intent intent = new Intent(context, HomeDetailActivity.class);
            intent.putExtra("title", "内容");
            // A content of "0" opens the video page. Any other value, including null, opens the
            // article page. Calling equals on the literal avoids a NullPointerException.
            if ("0".equals(mAdapter.getData().get(position).getContent())) {
                intent.putExtra("url", APIHelper.H5_HOME_SERVER + "/videoInfo?id=" + mAdapter.getData().get(position).getId());
            } else {
                intent.putExtra("url", APIHelper.H5_HOME_SERVER + "/articleInfo?id=" + mAdapter.getData().get(position).getId());
            }
            context.startActivity(intent);
        }


    }

    /**
     * Lets the host receive the text of a tapped tag.
     */
    public interface OnTagClickListener {
        void onTagClick(String tagName);
    }
}
