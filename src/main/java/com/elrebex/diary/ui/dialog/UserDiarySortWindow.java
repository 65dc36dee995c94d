/*
 * Small popup offering two sort keys, "recent" and "hot". Choosing one marks its text view as
 * selected, reports the key to the listener and closes the popup. Owners can also call setSortType
 * directly to set the initial highlight, which notifies the listener as well.
 */
package com.elrebex.diary.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class UserDiarySortWindow extends PopupWindow {

    @BindView(R.id.tv_new)
    TextView mTvNew;
    @BindView(R.id.tv_hot)
    TextView mTvHot;

    private Context context;

    private SortChangeListener listener;

    public UserDiarySortWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_user_diary_sort_window, null);
        ButterKnife.bind(this, root);
        setTouchable(true);
        setOutsideTouchable(false);
        // Focusable so the popup takes input while open, with an empty BitmapDrawable set as its
        // background.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(root);

        // Fixed size of 124 by 76 dp, independent of the content's measured size.
        setWidth(ScreenUtil.dpToPx(124.0f));
        setHeight(ScreenUtil.dpToPx(76.0f));
    }

    /**
     * Any key other than "hot" or "recent", null included, clears both highlights but still
     * reaches the listener.
     */
    public void setSortType(String sortType) {
        mTvHot.setSelected(TextUtils.equals(sortType, "hot"));
        mTvNew.setSelected(TextUtils.equals(sortType, "recent"));
        if (listener != null) {
            listener.onSortChanged(sortType);
        }
    }


    @OnClick
    void clickNew() {
        // The listener is notified before the popup is dismissed.
        setSortType("recent");
        dismiss();
    }

    @OnClick
    void clickHot() {
        setSortType("hot");
        dismiss();
    }

    public void setListener(SortChangeListener listener) {
        this.listener = listener;
    }

    public interface SortChangeListener {
        void onSortChanged(String sortType);
    }
}
