/*
 * Popup with four size choices, where each tap reports its index, 0 to 3, through
 * SizeOptionListener and then dismisses the window.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;

public class PaintSizeOptionWindow extends PopupWindow {
    /**
     * The four views are bound as fields as well as click targets, so the window can reach them
     * directly.
     */
    @BindView(R.id.iv_size0)
    View mSize0;
    @BindView(R.id.iv_size1)
    View mSize1;
    @BindView(R.id.iv_size2)
    View mSize2;
    @BindView(R.id.iv_size3)
    View mSize3;

    private SizeOptionListener mListener;

    /**
     * mListener is notified when set; otherwise a click only dismisses.
     */
    @OnClick(R.id.iv_size0)
    void size0Click() {
        if (mListener != null) mListener.onSizeChosen(0);
        dismiss();
    }

    @OnClick(R.id.iv_size1)
    void size1Click() {
        if (mListener != null) mListener.onSizeChosen(1);
        dismiss();
    }

    @OnClick(R.id.iv_size2)
    void size2Click() {
        if (mListener != null) mListener.onSizeChosen(2);
        dismiss();
    }

    @OnClick(R.id.iv_size3)
    void size3Click() {
        if (mListener != null) mListener.onSizeChosen(3);
        dismiss();
    }

    /**
     * sizeIndex is the position of the tapped view, 0 for iv_size0 up to 3 for iv_size3. Nothing
     * here maps it to a stroke width; that is left to the listener.
     */
    public interface SizeOptionListener {
        void onSizeChosen(int sizeIndex);
    }
}
