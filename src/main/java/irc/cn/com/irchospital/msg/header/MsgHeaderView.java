/*
 * Builds the message centre's header view from two parts: a horizontal strip of summary cards
 * rendered by MsgHeaderAdapter, and a shop-service chat row. The constructor inflates the layout
 * and looks up every view, so updateData and updateShopService are only valid after construction.
 * The caller attaches getHeaderView to its list, then pushes card data and chat data through the
 * two update methods. Tapping a card or the chat row opens HomeDetailActivity on a web page under
 * APIHelper.H5_SHOP_SERVER.
 */
package irc.cn.com.irchospital.msg.header;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.hxDate.HXDataUtils;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;

import java.util.Date;
import java.util.List;

public class MsgHeaderView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private Context mContext;
    private View headerView;

    private MsgHeaderAdapter mAdapter;

    private CircleImageView ivIcon;
    private TextView tvMsgName;
    private TextView tvMsgContent;
    private TextView tvMsgTime;
    private TextView tvMsgNum;


    public MsgHeaderView(Context context) {
        mContext = context;
        // The view is inflated with a null parent, so the caller can attach it wherever the header
        // goes. With no parent, the root's layout_ attributes are not applied at inflation.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_msg, null);
        initView();
    }

    private void initView() {

        RecyclerView rvTopTools = headerView.findViewById(R.id.rv_top_tools);
        rvTopTools.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each card gets 3dp on both sides, so neighbouring cards sit 6dp apart and the
                // strip edges get 3dp.
                outRect.set(DensityUtils.dp2px(3), 0, DensityUtils.dp2px(3), 0);
            }
        });
        rvTopTools.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The adapter starts with no data; cards only appear once updateData is called.
        mAdapter = new MsgHeaderAdapter(null);
        // This object receives both the card clicks and the chat-row click.
        mAdapter.setOnItemClickListener(this);
        rvTopTools.setAdapter(mAdapter);
        initShopService();
    }

    private void initShopService() {
        headerView.findViewById(R.id.ic_msg_center).setOnClickListener(this);

        ivIcon = headerView.findViewById(R.id.iv_icon);
        tvMsgName = headerView.findViewById(R.id.tv_msg_name);
        tvMsgContent = headerView.findViewById(R.id.tv_msg_content);
        tvMsgTime = headerView.findViewById(R.id.tv_msg_time);
        tvMsgNum = headerView.findViewById(R.id.tv_msg_num);

    }

    public View getHeaderView() {
        return headerView;
    }

    public void updateData(List<MsgHeaderBean> data) {
        // setNewData replaces the whole card list rather than appending.
        mAdapter.setNewData(data);
    }

    /**
     * bean must be non-null, because its avatar and name are read before any check.
     */
    public void updateShopService(ShopServiceBean bean) {
        Glide.with(mContext).load(bean.getAvatar()).into(ivIcon);
        tvMsgName.setText(bean.getChatName());

        // A null or empty message type counts as no chat yet: the row shows the placeholder text
        // and a blank time.
        if (bean.getMessageType() == null || bean.getMessageType().length() == 0) {
            tvMsgContent.setText("暂无消息");
            tvMsgTime.setText("");
        } else {
            // Only "txt" shows real content, falling back to the placeholder when the message
            // object is null. The other known types show fixed labels, and unknown types get a
            // generic label.
            if ("txt".equals(bean.getMessageType())) {
                tvMsgContent.setText(bean.getMessage() != null ? bean.getMessage().getContent() : "暂无消息");
            } else if ("img".equals(bean.getMessageType())) {
                tvMsgContent.setText("[图片消息]");
            } else if ("order".equals(bean.getMessageType())) {
                tvMsgContent.setText("[订单消息]");
            } else if ("coupon".equals(bean.getMessageType())) {
                tvMsgContent.setText("获得一张优惠券，请尽快使用~");
            } else {
                tvMsgContent.setText("[未知类型消息]");
            }
            // chatTime is passed to the Date constructor, so it is read as epoch milliseconds.
            tvMsgTime.setText(HXDataUtils.getTimestampString(mContext, new Date(bean.getChatTime())));
        }
        if (bean.getReadNum() > 0) {
            tvMsgNum.setVisibility(View.VISIBLE);
            // The same 99 cap as the card badges: 120 unread shows "99".
            tvMsgNum.setText("" + Math.min(bean.getReadNum(), 99));
        } else {
            tvMsgNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_msg_center:
                Intent intent = new Intent(mContext, HomeDetailActivity.class);
                intent.putExtra("title", "消息");
                intent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/chat");
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The page's active tab is derived from the tapped card's type: shopOrder gives 1,
        // afterSale 2, gc 3, and anything else 0. For example, an after-sale card opens
        // ".../msgList?active=2".
        Intent intent = new Intent(mContext, HomeDetailActivity.class);
        intent.putExtra("title", "消息");
        int active = 0;
        // position indexes the adapter's current list, which updateData may have replaced since
        // the strip was first drawn.
        if ("shopOrder".equals(mAdapter.getData().get(position).getMsgType())) {
            active = 1;
        } else if ("afterSale".equals(mAdapter.getData().get(position).getMsgType())) {
            active = 2;
        } else if ("gc".equals(mAdapter.getData().get(position).getMsgType())) {
            active = 3;
        }
        intent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/msgList?active=" + active);
        mContext.startActivity(intent);

    }
}
