/*
 * Renders the flat search list: the constructor binds each item type to a layout, with the three
 * record types sharing one, and convert fills the views for each type. Names on person rows and
 * messages on record rows get the first occurrence of keyword colored, but only after setKeyword
 * has stored a non-empty value; otherwise the text is shown plain. Avatars load through Glide with
 * a default-head placeholder and a failure image.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

public class SearchAIResultAdapter extends BaseMultiItemQuickAdapter<SearchResultBean, BaseViewHolder> {
    /**
     * Null or empty turns highlighting off; the value stays in use for every later bind until
     * replaced.
     */
    private String keyword;
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    public SearchAIResultAdapter() {
        // Starts without data; rows arrive later through setNewData.
        super(null);
        addItemType(SearchResultBean.ITEM_TYPE_HEADER, R.layout.header_search_chat);
        addItemType(SearchResultBean.ITEM_TYPE_CHAT_PERSON, R.layout.item_chat_search_person);
        addItemType(SearchResultBean.ITEM_TYPE_CHAT_RECORD, R.layout.item_chat_search_record);
        // Doctor and AI multi-record rows reuse the single-record layout, so convert binds all
        // three the same way.
        addItemType(SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR, R.layout.item_chat_search_record);
        addItemType(SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_AI, R.layout.item_chat_search_record);
        // The TOP type has its own layout; convert sets only its avatar and name.
        addItemType(SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_TOP, R.layout.item_ai_chat_search_record_top);
        addItemType(SearchResultBean.ITEM_TYPE_FOOTER, R.layout.footer_search_chat);
    }
    @Override
    protected void convert(BaseViewHolder helper, SearchResultBean item) {
        if (item.getItemType() == SearchResultBean.ITEM_TYPE_HEADER) {
            helper.setText(R.id.tv_title,item.getName());
        }  else if (item.getItemType() == SearchResultBean.ITEM_TYPE_FOOTER) {
            helper.setText(R.id.tv_name,item.getMsg());
        }else if (item.getItemType() == SearchResultBean.ITEM_TYPE_CHAT_PERSON) {
            // Person rows highlight the name in colorTextYellow, while record rows highlight msg
            // in a separate color.
            if(keyword!=null&&keyword.length()>0){
                //开始设置高亮显示
                int start = item.getName().indexOf(keyword);
                if(start>=0) {
                    SpannableString spannableString = new SpannableString(item.getName());
                    ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTextYellow));
                    // 设置指定位置文字的颜色
                    spannableString.setSpan(span, start, start + keyword.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    helper.setText(R.id.tv_name,spannableString);
                }else {
                    helper.setText(R.id.tv_name,item.getName());
                }
            }else {
                helper.setText(R.id.tv_name,item.getName());
            }
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.image_loading_failed)
                    .placeholder(R.mipmap.default_head);
            // Loaded on every bind, so a recycled row shows the placeholder until this item's
            // avatar arrives.
            Glide.with(mContext).load(item.getAvatar()).apply(options).into((ImageView) helper.getView(R.id.civ_avatar));
        }else if (item.getItemType() == SearchResultBean.ITEM_TYPE_CHAT_RECORD ||item.getItemType() == SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR||item.getItemType() == SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_AI||item.getItemType() == SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_TOP) {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.image_loading_failed)
                    .placeholder(R.mipmap.default_head);
            Glide.with(mContext).load(item.getAvatar()).apply(options).into((ImageView) helper.getView(R.id.civ_avatar));
            helper.setText(R.id.tv_name,item.getName());
            // TOP rows stop after avatar and name; tv_content is not set for them.
            if(item.getItemType() !=SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_TOP){
                if(keyword!=null&&keyword.length()>0){
                    //开始设置高亮显示
                    int start = item.getMsg().indexOf(keyword);
                    if(start>=0) {
                        SpannableString spannableString = new SpannableString(item.getMsg());
                        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorText15a5fe));
                        // 设置指定位置文字的颜色
                        spannableString.setSpan(span, start, start + keyword.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        helper.setText(R.id.tv_content,spannableString);
                    }else {
                        helper.setText(R.id.tv_content,item.getMsg());
                    }
                }else {
                    helper.setText(R.id.tv_content,item.getMsg());
                }
            }

        }


    }
}
