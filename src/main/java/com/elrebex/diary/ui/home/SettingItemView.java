/*
 * Settings row with an icon, a name and a description, plus either a switch (type 1) or a sub-icon
 * (any other type). When the row is built from XML, the styled attributes are read first because
 * type decides which layout is inflated. The texts and drawables are applied only after the views
 * exist. The setters update both the stored value and the view.
 */
package com.elrebex.diary.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.diary.R;

public class SettingItemView extends FrameLayout {
    protected TextView nameView;
    protected TextView descView;
    protected ImageView iconView;
    private SwitchCompat switchView;
    private ImageView subIconView;

    private String name;
    private String desc;
    private Drawable icon;
    private Drawable subIcon;
    /**
     * 1 inflates the switch layout and any other value the normal one. It is fixed after
     * construction; this class has no setter for it.
     */
    private int type = 0;

    /**
     * A row built in code reads no attributes, so type stays 0 and the normal layout is used.
     */
    public SettingItemView(Context context) {
        super(context);
        initLayout();
        setBackgroundColor(Color.WHITE);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must come before initLayout because it sets type, and applyAttributes
        // must come after it because it writes into the views that initLayout finds.
        readAttributes(attrs);
        initLayout();
        applyAttributes();
        setBackgroundColor(Color.WHITE);
    }

    private void initLayout() {
        if (type == 1) {
            initSwitchLayout();
        } else {
            initNormalLayout();
        }
    }

    private void initNormalLayout() {
        inflate(getContext(), R.layout.item_setting, this);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        subIconView = (ImageView) findViewById(R.id.iv_sub_icon);
    }

    private void initSwitchLayout() {
        inflate(getContext(), R.layout.item_setting_switch, this);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        switchView = (SwitchCompat) findViewById(R.id.sc_item);
    }

    private void applyAttributes() {
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }

        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }

        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }

        // subIconView is null in the switch layout because initSwitchLayout never looks it up.
        if (subIcon != null && subIconView != null) {
            subIconView.setImageDrawable(subIcon);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        if (ta != null) {
            // indices within the SettingItemView styleable
            name = ta.getString(2);
            desc = ta.getString(0);
            icon = ta.getDrawable(1);
            subIcon = ta.getDrawable(3);
            // A missing type attribute defaults to 0, which gives the normal layout.
            type = ta.getInteger(4, 0);
            ta.recycle();
        }
    }

    /**
     * Relies on initLayout having run; nameView is assigned by both layouts.
     */
    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        descView.setText(desc);
    }

    /**
     * Reads back the text being shown rather than the desc field.
     */
    public String getDesc() {
        return descView.getText().toString();
    }

    public void setSwitchChecked(boolean checked) {
        // Type 0 returns at once. Other non-switch types, e.g. 2, reach the null check, because
        // only initSwitchLayout assigns switchView.
        if (type == 0) {
            return;
        }

        if (null == switchView) {
            return;
        }

        switchView.setChecked(checked);
    }
}
