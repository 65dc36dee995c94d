/*
 * Builds a paint-size picker: the constructor inflates the option layout and binds four size
 * views, a tap reports index 0 to 3 to the registered listener, and setSelectedSize highlights the
 * matching view. A listener is expected to be set through setListener before taps arrive.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;

/**
 * 画笔粗细选择控件
 */

public class PaintSizeSelector {
    protected Context context;
    protected View rootView;

    @BindView(R.id.iv_size0)
    View mSize0;
    @BindView(R.id.iv_size1)
    View mSize1;
    @BindView(R.id.iv_size2)
    View mSize2;
    @BindView(R.id.iv_size3)
    View mSize3;
    protected OnSizeSelectedListener listener;


    /**
     * The layout must be inflated before binding, because binding looks up the four size views
     * inside rootView.
     */
    public PaintSizeSelector(Context context) {
        this.context = context;
        // 窗口布局
        inflateView();
        //绑定控件
        ButterKnife.bind(this, rootView);
    }

    public void inflateView() {
        // Inflated without a parent, so the caller decides where getRootView is placed.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_paint_size_option_window, null);
    }

    public void setListener(OnSizeSelectedListener listener){
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }

    @OnClick
    void clickSize0(){
        listener.onSizeSelected(0);
    }

    @OnClick
    void clickSize1(){
        listener.onSizeSelected(1);
    }

    @OnClick
    void clickSize2(){
        listener.onSizeSelected(2);
    }

    @OnClick
    void clickSize3(){
        listener.onSizeSelected(3);
    }

    /**
     * One view ends up selected for 0 to 3, while any other value clears all four; for example, 5
     * leaves none highlighted.
     */
    public void setSelectedSize(int size){
        mSize0.setSelected(size == 0);
        mSize1.setSelected(size == 1);
        mSize2.setSelected(size == 2);
        mSize3.setSelected(size == 3);
    }

    public interface OnSizeSelectedListener{
        void onSizeSelected(int size);
    }
}
