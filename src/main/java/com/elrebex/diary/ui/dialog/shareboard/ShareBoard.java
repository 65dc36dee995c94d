/*
 * Bottom popup with two horizontal lists: a fixed share row and a function row that subclasses
 * fill by overriding populateFunctionItems. Both lists load on first show. A tap on any item in
 * either list reports its model to the listener and then dismisses. Showing dims the activity
 * window from 1.0 to 0.6 over 250 ms, and dismiss reverses it. The list fields and cancel click
 * are wired through ShareBoard_ViewBinding when ButterKnife.bind runs.
 */
package com.elrebex.diary.ui.dialog.shareboard;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ShareBoardItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters send their item events to this class through this interface.
 */
public class ShareBoard extends PopupWindow implements ModelAdapter.OnItemEventListener2 {

    public interface ShareBoardListener {
        void onItemSelected(ShareBoardItemModel itemModel);

        void onCancel();
    }

    protected Activity activity;
    private ShareBoardListener listener;

    /**
     * Each adapter wraps its list directly, so adding to a list and then calling
     * notifyDataSetChanged updates that row.
     */
    private List<IModel> shareItems = new ArrayList<>();
    /**
     * Protected so subclasses can append their own entries in populateFunctionItems.
     */
    protected List<IModel> functionItems = new ArrayList<>();

    private ModelAdapter shareAdapter;
    protected ModelAdapter functionAdapter;

    /**
     * Package-private so ShareBoard_ViewBinding can assign it.
     */
    @BindView(R.id.rv_share_item)
    RecyclerView mRvShareItem;
    @BindView(R.id.rv_function_item)
    RecyclerView mRvFunctionItem;

    /**
     * Items are loaded in show(), not here, because subclass constructors set their fields only
     * after this returns. Populating here would read them unset.
     */
    public ShareBoard(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    public void setListener(ShareBoardListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View view = View.inflate(activity, R.layout.layout_share_board, null);
        // Must run before the adapters are attached, because it assigns mRvShareItem and
        // mRvFunctionItem.
        ButterKnife.bind(this, view);

        shareAdapter = new ModelAdapter(shareItems);
        shareAdapter.setItemListener(this);
        mRvShareItem.setAdapter(shareAdapter);
        mRvShareItem.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        functionAdapter = new ModelAdapter(functionItems);
        functionAdapter.setItemListener(this);
        mRvFunctionItem.setAdapter(functionAdapter);
        mRvFunctionItem.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(view);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_bottom_window_common));

    }

    private void loadItems() {
        populateShareItems();
        populateFunctionItems();
    }

    /**
     * Five fixed share entries, types 0 to 4, shared by every subclass.
     */
    private void populateShareItems() {
        shareItems.add(new ShareBoardItemModel(0));
        shareItems.add(new ShareBoardItemModel(1));
        shareItems.add(new ShareBoardItemModel(2));
        shareItems.add(new ShareBoardItemModel(3));
        shareItems.add(new ShareBoardItemModel(4));
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * Default function items; each subclass shown replaces this list without calling super.
     */
    protected void populateFunctionItems() {
        functionItems.add(new ShareBoardItemModel(5));
        functionItems.add(new ShareBoardItemModel(6));
        functionItems.add(new ShareBoardItemModel(7));
        functionItems.add(new ShareBoardItemModel(8));
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemEventNotify(String event, View view, final IModel model, int position) {
        if (listener != null) {
            listener.onItemSelected((ShareBoardItemModel) model);
        }
        // The listener runs before the board closes.
        dismiss();
    }

    public void show() {
        // Lists are filled on the first show; later shows reuse them while both lists have
        // entries.
        if (shareItems.isEmpty() || functionItems.isEmpty()) {
            loadItems();
        }

        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.6f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) (animation.getAnimatedValue());
                setWindowAlpha(alpha);
            }
        });
        valueAnimator.start();
    }

    @OnClick(R.id.tv_cancel)
    void clickCancel() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.6f, 1.0f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) (animation.getAnimatedValue());
                setWindowAlpha(alpha);
            }
        });
        valueAnimator.start();
    }

    /**
     * Changes the alpha of the whole activity window to dim it behind the board.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
