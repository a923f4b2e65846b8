/*
 * Renders a keypad grid from KeyboardBean items and picks a layout for each item type: digit and
 * blank keys share the number layout, while the delete key has its own. convert restyles the
 * shared layout by type. A blank cell gets a flat gray background and no text, and a digit cell
 * gets a white rounded background with its key code as text.
 */
package irc.cn.com.irchospital.home.directClaims.keyboard;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.Logger;

import java.util.List;

public class KeyboardAdapter extends BaseMultiItemQuickAdapter<KeyboardBean, BaseViewHolder> {

    public KeyboardAdapter(List<KeyboardBean> data) {
        super(data);
        addItemType(KeyboardBean.KEYBOARD_TYPE_NUMBER, R.layout.item_keyboard_number);
        addItemType(KeyboardBean.KEYBOARD_TYPE_DELETE, R.layout.item_keyboard_delete);
        addItemType(KeyboardBean.KEYBOARD_TYPE_EMPTY, R.layout.item_keyboard_number);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyboardBean item) {
        if (item.getItemType() == KeyboardBean.KEYBOARD_TYPE_DELETE) {
            Logger.i("fasfasfa","fasfasf");
        } else if (item.getItemType() == KeyboardBean.KEYBOARD_TYPE_EMPTY) {
            helper.getView(R.id.tv_key).setBackgroundColor(Color.parseColor("#D2D5DB"));
            helper.setText(R.id.tv_key, "");
        } else {
            helper.getView(R.id.tv_key).setBackgroundResource(R.drawable.circle_angle_bg_white_8);
            // Prefixing an empty string makes the int key code text; passing the bare int would
            // pick the setText overload that takes a string resource id.
            helper.setText(R.id.tv_key, "" + item.getKeyCode());
        }
    }
}
