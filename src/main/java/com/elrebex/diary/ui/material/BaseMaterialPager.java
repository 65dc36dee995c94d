/*
 * Shows one page of materials as a grid and keeps it in step with a PagedMaterialLoader. The
 * constructor inflates the layout, binds an adapter to the loader's item list, and registers this
 * object as the adapter's item listener and the recycler view's page listener. A subclass starts a
 * fetch in loadData, and the loader answers through onPageLoaded or onLoadError; these switch the
 * list, the empty tip, the footer and the loading animation. Drag sorting and delete events edit
 * the item list in place and set dataChanged, which callers read through isDataChanged.
 */
package com.elrebex.diary.ui.material;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrebex.diary.adapter.HeaderFooterModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.adapter.holder.NewDiaryBookViewHolder;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.pager.MaterialPageView;
import com.elrebex.diary.listener.UserActionListener;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.ui.base.FooterLoadingView;
import com.elrebex.diary.util.DragSortCallback;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.model.CategoryModel;
import com.elrebex.m_model.model.IModel;
import com.ysshishizhushou.cufukc.R;

import java.util.Collections;
import java.util.List;

public abstract class BaseMaterialPager implements ModelAdapter.OnItemEventListener2, ApiStatusListener, PagedMaterialLoader.LoadCallback, MaterialPageView {
    protected View rootView;
    protected MaterialRecyclerView recyclerView;
    protected ModelAdapter adapter;
    protected CategoryModel category;
    protected Context context;
    protected PagedMaterialLoader dataManager;
    protected boolean dragEnabled;
    private FooterLoadingView footerView;
    private ImageView loadingView;
    private FrameLayout emptyTipContainer;
    /**
     * True until the first onPageLoaded or onLoadError, so FIRST_LOAD_MATERIAL_FINISH is logged at
     * most once per pager.
     */
    private boolean firstLoad = true;
    /**
     * Set by drag selection changes and delete events and never cleared in this class.
     */
    private boolean dataChanged;
    protected MaterialEventListener eventListener;
    /**
     * Receives every item event after this pager has handled it, deletes included.
     */
    protected ModelAdapter.OnItemEventListener2 adapterListener;
    private UserActionListener loadListener;

    /**
     * dragEnabled is assigned before init runs because init reads it for edit mode, drag sorting
     * and the style preset.
     */
    public BaseMaterialPager(Context context, boolean dragEnabled) {
        this.context = context;
        this.dragEnabled = dragEnabled;
        init();
    }

    public BaseMaterialPager(Context context) {
        this(context, false);
    }

    public void setLoadListener(UserActionListener listener) {
        this.loadListener = listener;
    }

    /**
     * Runs from the base constructor, so each overridable hook it calls (createDataManager,
     * getLayoutId, createHeaderView, createLayoutManager, createAdapter, hasFooter, refreshView)
     * runs before a subclass's field initializers and constructor body; overrides must not rely on
     * subclass fields. The data manager is created first because createAdapter reads its item
     * list.
     */
    private void init() {
        dataManager = createDataManager();
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        recyclerView = (MaterialRecyclerView) rootView.findViewById(R.id.rv_material);
        emptyTipContainer = (FrameLayout) rootView.findViewById(com.elrebex.diary.R.id.empty_tip_container);
        loadingView = (ImageView) rootView.findViewById(com.elrebex.diary.R.id.iv_loading);

        // A subclass header goes into the empty-tip container, so it shares that container's
        // visibility, which onPageLoaded turns on only when the list is empty.
        View headerView = createHeaderView();
        if (headerView != null) {
            emptyTipContainer.addView(headerView);
        }

        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        adapter.setItemListener(this);
        adapter.setEditMode(dragEnabled);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setMaterialPageApiListener(this);

        // The footer exists only when the adapter supports footers and hasFooter returns true; it
        // starts hidden and is first shown by onPageLoaded.
        if (adapter instanceof HeaderFooterModelAdapter && hasFooter()) {
            footerView = new FooterLoadingView(context);
            footerView.setVisibility(View.GONE);
            ((HeaderFooterModelAdapter) adapter).setFooterView(footerView);
        }
        // The cast needs the loading resource to be an animation drawable; showLoading starts it
        // and hideLoading stops it.
        AnimationDrawable loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(com.elrebex.diary.R.drawable.animation_drawable_loading);
        loadingView.setImageDrawable(loadingDrawable);

        if (dragEnabled) {
            setupDragSort();
        }
        refreshView();
    }

    /**
     * getColumnSpan fills the orientation argument of this GridLayoutManager constructor: 1 gives
     * a vertical grid with getSpanCount2 columns (3 by default), 0 gives horizontal rows.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(context, getSpanCount2(), getColumnSpan(), false);
    }

    private void setupDragSort() {
        final DragSortCallback callback = new DragSortCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Moves edit whatever list getItems returns, which subclasses may override with
                // their own list.
                List<IModel> items = getItems();
                if (items == null) {
                    return false;
                }

                int sourceIndex = source.getAdapterPosition();
                int targetIndex = target.getAdapterPosition();
                // Rejects the move when either adapter position is NO_POSITION (-1) or lies past
                // the end of that list.
                if (Math.min(sourceIndex, targetIndex) < 0 || Math.max(sourceIndex, targetIndex) >= items.size()) {
                    return false;
                }

                // Adjacent swaps shift every item between the two positions by one. For example,
                // moving 1 to 4 swaps (1,2), (2,3), (3,4): the dragged item ends at 4 and the
                // items that were at 2 to 4 move to 1 to 3.
                if (sourceIndex < targetIndex) {
                    for (int i = sourceIndex; i < targetIndex; i++) {
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = sourceIndex; i > targetIndex; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }

                adapter.notifyItemMoved(sourceIndex, targetIndex);
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // On drag start the item is scaled to 1.1 at once and then animated from 1.0 to
                // 1.1 over 100 ms. Diary book holders with a mask view also get the selected mask
                // background.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    viewHolder.itemView.setScaleX(1.1f);
                    viewHolder.itemView.setScaleY(1.1f);
                    View bg = viewHolder.itemView.findViewById(R.id.mask);
                    if (bg != null && viewHolder instanceof NewDiaryBookViewHolder) {
                        bg.setBackgroundResource(com.elrebex.diary.R.drawable.bg_diary_book_mask_selected);
                    }

                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.1f);
                    animator.setDuration(100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            viewHolder.itemView.setScaleX((float) animation.getAnimatedValue());
                            viewHolder.itemView.setScaleY((float) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                }
                // Reached on every selection change, including the idle state when a drag ends, so
                // picking an item up without moving it also marks the data as changed.
                dataChanged = true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Restores normal scale when the drag interaction ends.
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setScaleX(1.0f);
                viewHolder.itemView.setScaleY(1.0f);
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // Long-press dragging follows isDragEnabled, which subclasses can override; this method
        // itself runs only when dragEnabled was true at construction.
        callback.setLongPressDragEnabled(isDragEnabled());
    }

    protected boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * The adapter starts with the loader's own list; subclasses that keep a separate list replace
     * it after construction.
     */
    protected ModelAdapter createAdapter() {
        return new HeaderFooterModelAdapter(dataManager.getItems());
    }

    public void refreshView() {
        RecyclerStyles.applyPreset(recyclerView, getKey(), dragEnabled);
    }

    protected PagedMaterialLoader createDataManager() {
        return new PagedMaterialLoader(this);
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    protected abstract void loadData();

    /**
     * Unsubscribes the loader's pending work first, then shows the spinner (only for an empty
     * list) and lets the subclass start a fetch.
     */
    public void reload() {
        dataManager.unsubscribeAll();
        showLoading();
        loadData();
    }

    /**
     * Triggers a full refresh only when nothing is loaded yet and the recycler view is not paused;
     * a non-empty list is left as is.
     */
    @Override
    public void onRefreshStart() {
        if (dataManager.getItems().isEmpty() && !recyclerView.isPaused()) {
            refresh();
        }
    }

    /**
     * Only shows the spinner, and only for an empty list; no fetch is started here.
     */
    @Override
    public void onLoadMore() {
        if (dataManager.getItems().isEmpty() && !recyclerView.isPaused()) {
            showLoading();
        }
    }

    /**
     * The adapter is notified before visibility is switched, and firstLoad is cleared only after
     * the first-load event is logged. With lastPage true the footer is put in its done state.
     */
    @Override
    public void onPageLoaded(int currentPage, boolean lastPage) {
        recyclerView.setCurrentPage(currentPage, lastPage);
        if (loadListener != null) {
            loadListener.onPageLoaded(currentPage, lastPage);
        }
        adapter.notifyDataSetChanged();
        dataManager.setRefreshing(false);

        if (eventListener != null) {
            if (firstLoad) {
                eventListener.logEventWithData("FIRST_LOAD_MATERIAL_FINISH");
            }
            eventListener.logEventWithData("LOAD_MATERIAL_SUCCEED");
        }
        // isEmpty2 decides whether the list or the empty tip is visible; subclasses override it to
        // check their own list.
        recyclerView.setVisibility(isEmpty2() ? View.GONE : View.VISIBLE);
        emptyTipContainer.setVisibility(isEmpty2() ? View.VISIBLE : View.GONE);
        firstLoad = false;
        if (footerView != null) {
            footerView.setLoadDone(lastPage);
            if (footerView.getVisibility() != View.VISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
        hideLoading();
    }

    /**
     * Shows and starts the animation only when the list is empty, so a refresh with items already
     * on screen gives no full-page spinner.
     */
    private void showLoading() {
        if (isEmpty2()) {
            loadingView.setVisibility(View.VISIBLE);
            Drawable loadingDrawable = loadingView.getDrawable();
            if (loadingDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) loadingDrawable).start();
            }
        }
    }

    /**
     * Returns early when the view is already hidden, so the animation is stopped once per show.
     */
    protected void hideLoading() {
        if (loadingView.getVisibility() == View.GONE) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        Drawable loadingDrawable = loadingView.getDrawable();
        if (loadingDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) loadingDrawable).stop();
        }
    }

    /**
     * firstLoad is cleared on failure too, so a later success does not log
     * FIRST_LOAD_MATERIAL_FINISH. The footer is reset to not-done and hidden.
     */
    @Override
    public void onLoadError(int errorCode) {
        if (loadListener != null) {
            loadListener.onLoadError(errorCode);
        }
        recyclerView.finishLoading(errorCode);
        firstLoad = false;
        hideLoading();
        if (footerView != null) {
            footerView.setLoadDone(false);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemEventNotify(String eventName, View view, IModel item, int position) {
        // A position past the end is skipped, but the event still marks data changed and is still
        // forwarded. Notifying the whole range rebinds every holder, so the positions after the
        // removed item are refreshed.
        if ("delete".equals(eventName)) {
            dataChanged = true;
            if (getItems().size() > position) {
                getItems().remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
        if (adapterListener != null) {
            adapterListener.onItemEventNotify(eventName, view, item, position);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void release() {
        dataManager.onDestroy();
    }

    /**
     * Marks the loader as refreshing before reloading; onPageLoaded clears the flag.
     */
    public void refresh() {
        dataManager.setRefreshing(true);
        reload();
    }

    /**
     * Only moves the adapter's selection; items are not reloaded.
     */
    public void refreshItem(int index) {
        adapter.setSelectedPosition(index);
    }

    public List<IModel> getItems() {
        return dataManager.getItems();
    }

    @Override
    public boolean isEmpty2() {
        return dataManager.getItems().isEmpty();
    }

    @Override
    public void setEventListener(MaterialEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Left empty here; the shown subclasses override onResult to issue the loader request.
     */
    @Override
    public void onResult(int eventCode, int resultCode) {

    }

    public void onDataUpdated(String key, List<Long> ids) {

    }

    @Override
    public void onEventNotify(String event, List<Long> ids, int key) {

    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    protected int getSpanCount2() {
        return 3;
    }

    protected int getColumnSpan() {
        return 1;
    }

    protected View createHeaderView() {
        return null;
    }

    /**
     * Empty by default; KeyedMaterialPager skips loading while its key is empty.
     */
    public String getKey() {
        return "";
    }

    protected int getLayoutId() {
        return com.elrebex.diary.R.layout.layout_material_child_pager;
    }

    public CategoryModel getCategory() {
        return category;
    }

    /**
     * index counts currently attached child views, not adapter positions; returns null when fewer
     * children are attached.
     */
    public View getChildViewAt(int index) {
        return recyclerView.getChildCount() > index ? recyclerView.getChildAt(index) : null;
    }

    protected boolean hasFooter() {
        return false;
    }

    public MaterialRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setAdapterListener(ModelAdapter.OnItemEventListener2 listener) {
        this.adapterListener = listener;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
}
