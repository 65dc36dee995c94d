/*
 * Compound row that inflates a fixed layout into itself, binds its icon and two text views, and
 * fills them from XML attributes. Every constructor leads to the three-argument one. That
 * constructor inflates and binds before it reads attributes, because applying attributes writes
 * straight into the bound views.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;

public class AboutItemView extends ConstraintLayout {

    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_item_name)
    TextView mTvItemName;
    @BindView(R.id.tv_item_value)
    TextView mTvItemValue;

    private String itemName;
    private String itemValue;

    public AboutItemView(Context context) {
        this(context, null);
    }

    public AboutItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AboutItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before applyAttributes, because the bound view fields stay null until the
        // layout is inflated and ButterKnife binds them.
        initView();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if(attrs != null) {
            // The styleable indices read below are 0 for the icon drawable, 1 for the name and 2
            // for the value. A missing attribute gives null, which clears that text or image.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AboutItemView);
            if(array != null) {
                itemName = array.getString(1);
                itemValue = array.getString(2);
                Drawable drawable = array.getDrawable(0);
                // Recycled once all three values are read, so the array must not be touched after
                // this line.
                array.recycle();

                mTvItemName.setText(itemName);
                mTvItemValue.setText(itemValue);
                mIvIcon.setImageDrawable(drawable);
            }
        }
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);

        // Inflating with this view as root puts the layout's children directly inside the
        // ConstraintLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.include_about_item_layout, this);
        ButterKnife.bind(this);
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Stores the name only; nothing here updates mTvItemName.
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
