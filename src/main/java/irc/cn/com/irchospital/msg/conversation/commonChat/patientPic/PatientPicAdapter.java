/*
 * Binds each image address string in the list to the iv_pic ImageView of the layout passed to the
 * constructor, loading it with Glide in the adapter's context.
 */
package irc.cn.com.irchospital.msg.conversation.commonChat.patientPic;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

/**
 * 问诊订单中患者上传的图片
 */
public class PatientPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PatientPicAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(mContext).load(item).into((ImageView) helper.getView(R.id.iv_pic));
    }
}
