/*
 * A keypad cell holding one key code, which also decides the cell's view type for KeyboardAdapter.
 */
package irc.cn.com.irchospital.home.directClaims.keyboard;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class KeyboardBean implements MultiItemEntity {
    public static final int KEYBOARD_TYPE_DELETE = 2;
    public static final int KEYBOARD_TYPE_EMPTY = -1;
    public static final int KEYBOARD_TYPE_NUMBER = 1;
    private int keyCode;

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Key code -1 maps to a blank cell and 20 maps to the delete key. Every other value, such as
     * the digits 0 to 9, maps to a number key.
     */
    @Override
    public int getItemType() {
        if (this.keyCode == -1) {
            return KEYBOARD_TYPE_EMPTY;
        } else if (this.keyCode == 20) {
            return KEYBOARD_TYPE_DELETE;
        } else {
            return KEYBOARD_TYPE_NUMBER;
        }
    }
}
