/*
 * Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView): up to three
 * linked option wheels inside the caller's layout, shown at the bottom of the activity over a
 * dimmed area. Moving a wheel relinks the ones after it and reports the selection to the change
 * listener; returnData() hands the selection to the select listener. Written from this app's callers.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final PickerOptions options;
    private final FrameLayout overlay;
    private final View contentView;
    private final WheelView[] wheels = new WheelView[3];

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        this.options = pickerOptions;
        Context context = pickerOptions.context;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(Color.parseColor("#60000000"));
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.cancelable) {
                    dismiss();
                }
            }
        });
        contentView = LayoutInflater.from(context).inflate(pickerOptions.layoutRes, overlay, false);
        contentView.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        overlay.addView(contentView, lp);
        if (pickerOptions.customListener != null) {
            pickerOptions.customListener.customLayout(contentView);
        }

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        WheelView.OnItemSelectedListener relink = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                if (wheel == wheels[0]) {
                    linkWheels(index, wheels[1].getSelected(), wheels[2].getSelected());
                } else if (wheel == wheels[1]) {
                    linkWheels(wheels[0].getSelected(), index, wheels[2].getSelected());
                }
                if (options.optionsSelectChangeListener != null) {
                    options.optionsSelectChangeListener.onOptionsSelectChanged(
                            wheels[0].getSelected(), wheels[1].getSelected(), wheels[2].getSelected());
                }
            }
        };
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context, pickerOptions.textSizeContent, pickerOptions.lineSpacingMultiplier,
                    pickerOptions.textColorCenter, pickerOptions.textColorOut, pickerOptions.dividerColor);
            wheels[i].setOnItemSelectedListener(relink);
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The library looks up its wheels by id inside the caller's custom layout. This stub
        // instead appends its own row of three wheels to the layout's root, or to the overlay when
        // the root is not a ViewGroup.
        ViewGroup parent = contentView instanceof ViewGroup ? (ViewGroup) contentView : overlay;
        parent.addView(wheelRow, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels[0].setItems(texts(options1Items));
        linkWheels(0, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        linkWheels(option1, option2, option3);
    }

    /** Sets the wheels to these positions, giving wheels 2 and 3 the lists under the chosen options. */
    private void linkWheels(int option1, int option2, int option3) {
        wheels[0].setSelected(option1);
        int o1 = wheels[0].getSelected();
        List<T> second = options2Items != null && o1 < options2Items.size() ? options2Items.get(o1) : null;
        wheels[1].setItems(texts(second));
        wheels[1].setSelected(option2);
        int o2 = wheels[1].getSelected();
        List<T> third = null;
        if (options3Items != null && o1 < options3Items.size() && options3Items.get(o1) != null
                && o2 < options3Items.get(o1).size()) {
            third = options3Items.get(o1).get(o2);
        }
        wheels[2].setItems(texts(third));
        wheels[2].setSelected(option3);
    }

    private List<String> texts(List<T> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                texts.add(String.valueOf(item));
            }
        }
        return texts;
    }

    /** Gives the current selection to the OnOptionsSelectListener. */
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(
                    wheels[0].getSelected(), wheels[1].getSelected(), wheels[2].getSelected(), contentView);
        }
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    /**
     * The overlay is added at once, with no slide-in animation. The library animates the picker up
     * from the bottom.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        Activity activity = findActivity(options.context);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The overlay is removed immediately. The library plays a slide-out animation before removing
     * the picker.
     */
    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("OptionsPickerView needs an Activity context");
    }
}
