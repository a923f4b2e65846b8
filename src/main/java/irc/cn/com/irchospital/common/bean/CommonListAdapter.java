/*
 * Feeds a RecyclerView from a list of CommonListBean, inflating item_common_list for every row.
 * Each bean's type decides which of the image, detail text and arrow are shown. Row clicks pass
 * the bound position to an optional listener. The list comes from a setter, and a null list counts
 * as zero items.
 */
package irc.cn.com.irchospital.common.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import irc.cn.com.irchospital.R;

import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter is not notified here, so callers must trigger a refresh themselves after
     * replacing the list.
     */
    public void setCommonListBeens(List<CommonListBean> commonListBeens) {
        this.commonListBeens = commonListBeens;
    }

    private List<CommonListBean> commonListBeens;

    public CommonListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_common_list, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // The listener field is read at click time, so one set after binding still applies, and a
        // null listener ignores clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener !=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // get is only reached for positions below getItemCount, which is 0 while the list is null.
        CommonListBean commonListBean = commonListBeens.get(position);
        viewHolder.tvTitle.setText(commonListBean.getTitle());

        // Every branch sets all three visibilities because holders are reused. For example, a
        // holder last bound to a type 2 row gets its image shown again and its detail hidden when
        // rebound to type 1. Type 2 shows detail only, type 3 shows the arrow only, and any
        // unlisted type shows everything.
        if (commonListBean.getType() == 1){
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            viewHolder.ivImage.setImageResource(commonListBean.getImage());
            viewHolder.tvDetail.setVisibility(View.GONE);
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
        }else if (commonListBean.getType() == 2){
            viewHolder.ivImage.setVisibility(View.GONE);
            viewHolder.tvDetail.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the arrow's space, unlike GONE, so the detail text keeps the same
            // position as in rows with an arrow.
            viewHolder.ivArrow.setVisibility(View.INVISIBLE);
            viewHolder.tvDetail.setText(commonListBean.getDetail());
        }else if (commonListBean.getType() == 3){
            viewHolder.ivImage.setVisibility(View.GONE);
            viewHolder.tvDetail.setVisibility(View.INVISIBLE);
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            viewHolder.tvDetail.setVisibility(View.VISIBLE);
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
            viewHolder.ivImage.setImageResource(commonListBean.getImage());
            viewHolder.tvDetail.setText(commonListBean.getDetail());
        }
    }

    @Override
    public int getItemCount() {
        return commonListBeens == null ? 0 : commonListBeens.size();
    }

    /**
     * Looks up the four row views once per holder so binding does not search the layout again.
     */
    class CommonViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivImage;
        private TextView tvDetail;
        private ImageView ivArrow;

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
