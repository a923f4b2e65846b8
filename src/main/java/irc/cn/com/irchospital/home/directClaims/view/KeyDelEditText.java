/*
 * Turns a one-character soft-keyboard backspace into a KEYCODE_DEL key event for the registered
 * key listener. setOnKeyListener stores the listener, and the input connection built in
 * onCreateInputConnection wraps the default one and calls it. When the listener returns true the
 * deletion is consumed; otherwise the deletion goes on to the wrapped connection.
 */
package irc.cn.com.irchospital.home.directClaims.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyDelEditText extends AppCompatEditText {

    private View.OnKeyListener mKeyListener;

    public KeyDelEditText(Context context) {
        super(context);
    }

    public KeyDelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyDelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        // Kept here so InnerInputConnection can call the same listener that View received.
        mKeyListener = listener;
        super.setOnKeyListener(listener);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new InnerInputConnection(super.onCreateInputConnection(outAttrs), true);
    }


    private class InnerInputConnection extends InputConnectionWrapper  {

        public InnerInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        // 软键盘退格时转为 KEYCODE_DEL 按键事件交给按键监听处理
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean hasExecuted = false;
            // Only a one-character backward delete, as in (1, 0), is turned into a key event; (2,
            // 0) or (0, 1) go straight to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                if (mKeyListener != null) {
                    hasExecuted = mKeyListener.onKey(KeyDelEditText.this,
                            KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            }
            return hasExecuted ? true : super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
