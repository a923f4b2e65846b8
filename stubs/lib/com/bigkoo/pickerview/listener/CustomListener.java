/*
 * Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.listener.CustomListener): handed the
 * caller's inflated picker layout (setLayoutRes) so it can wire its own buttons. Written from this app's callers.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
