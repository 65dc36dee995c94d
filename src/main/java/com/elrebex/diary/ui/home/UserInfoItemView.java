/*
 * Row showing a label and a value, inflated from a fixed layout into this FrameLayout. The setters
 * write straight into the two text views, and getInfoValue reads the shown value back as a string.
 */
package com.elrebex.diary.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrebex.diary.R;

public class UserInfoItemView extends FrameLayout {
    private TextView nameView;
    private TextView valueView;

    public UserInfoItemView(Context context) {
        super(context);
        initView();
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_user_info, this);
        nameView = (TextView) findViewById(R.id.tv_info_name);
        valueView = (TextView) findViewById(R.id.tv_info_value);
    }

    public void setInfoName(String info) {
        nameView.setText(info);
    }

    public void setInfoValue(String info) {
        valueView.setText(info);
    }

    public String getInfoValue() {
        return valueView.getText().toString();
    }

    /**
     * INVISIBLE keeps the divider's space, so the row keeps the same height without it. The
     * divider is looked up again on each call.
     */
    public void hideDivider() {
        findViewById(R.id.info_divider).setVisibility(View.INVISIBLE);
    }
}
