/*
 * Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.configure.PickerOptions): the settings
 * an OptionsPickerBuilder collects for the OptionsPickerView it builds. Written from this app's callers.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public int layoutRes;
    public CustomListener customListener;
    public int dividerColor = Color.parseColor("#FFD5D5D5");
    public int textColorCenter = Color.parseColor("#FF2A2A2A");
    public int textColorOut = Color.parseColor("#FFA8A8A8");
    /** Option text size in sp. */
    public int textSizeContent = 18;
    /** Row height as a multiple of the text size. */
    public float lineSpacingMultiplier = 1.6f;
    public boolean cancelable = true;
}
