/*
 * Wraps any RecyclerView.Adapter and adds an optional header view at position 0 and an optional
 * footer view after the wrapped items, without the wrapped adapter seeing them. Outer positions
 * map to inner ones by subtracting one when a header exists, and an observer registered in the
 * constructor maps the wrapped adapter's notifications back out by adding one. Header and footer
 * use view types Integer.MIN_VALUE and MIN_VALUE + 1 and ids Long.MIN_VALUE and MIN_VALUE + 1;
 * every other position, and lifecycle callbacks for holders the wrapped adapter made, are passed
 * to it. On attach, a GridLayoutManager's span lookup is replaced so header and footer fill a
 * whole row.
 */
package com.elrebex.diary.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.R;

import java.util.List;

public class HeaderFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter wrappedAdapter;
    private View headerView;
    private View footerView;

    public HeaderFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;

        // Each change in the wrapped adapter is re-sent with its start shifted by the header, e.g.
        // an insert at inner 0 becomes an insert at outer 1 when a header exists.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(toOuterPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(toOuterPosition(positionStart), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(toOuterPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(toOuterPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Both endpoints of the move are shifted by the same header offset.
                notifyItemMoved(toOuterPosition(fromPosition), toOuterPosition(toPosition));
            }
        });

        // setHasStableIds throws once observers are registered, so it must run here, before the
        // wrapper is handed to a RecyclerView.
        setHasStableIds(adapter.hasStableIds());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The span lookup is replaced before the wrapped adapter sees the RecyclerView.
        setupLayoutManager(recyclerView.getLayoutManager());
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Header and footer holders are made by this wrapper, so the wrapped adapter never
        // receives them.
        if (!(holder instanceof HeaderFooterViewHolder)) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderFooterViewHolder)) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderFooterViewHolder)) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderFooterViewHolder)) {
            return wrappedAdapter.onFailedToRecycleView(holder);
        } else {
            return super.onFailedToRecycleView(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The wrapped adapter must not use these two view types, or its holders would be built as
        // header or footer containers.
        if (viewType == Integer.MIN_VALUE || viewType == Integer.MIN_VALUE + 1) {
            RecyclerView.ViewHolder holder = new HeaderFooterViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.easy_header_footer_adapter_item, parent, false));
            return holder;
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof HeaderFooterViewHolder) {
            bindWrapperHolder((HeaderFooterViewHolder) holder, position);
        } else {
            // Payloads pass through unchanged; only the position is shifted.
            wrappedAdapter.onBindViewHolder(holder, toInnerPosition(position), payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderFooterViewHolder) {
            bindWrapperHolder((HeaderFooterViewHolder) holder, position);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toInnerPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + (headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Header is tested first; e.g. header, 2 items and footer gives count 4, position 0
        // header, 3 footer, and 1 maps to inner 0.
        if (isHeaderPosition(position))
            return Integer.MIN_VALUE;
        if (isFooterPosition(position))
            return Integer.MIN_VALUE + 1;
        return wrappedAdapter.getItemViewType(toInnerPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // These ids matter only when stable ids are on; the wrapped adapter's ids must avoid them.
        if (isHeaderPosition(position))
            return Long.MIN_VALUE;
        if (isFooterPosition(position))
            return Long.MIN_VALUE + 1;
        return wrappedAdapter.getItemId(toInnerPosition(position));
    }

    public boolean isHeaderPosition(int position) {
        return headerView != null && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // The footer index equals the wrapped count plus one for a header, e.g. 2 items with
        // header gives 3.
        return footerView != null && position == getCountIncludingHeader();
    }

    /**
     * Same view is a no-op; replacing notifies a change at 0, adding an insert, and null a
     * removal.
     */
    public void setHeaderView(View header) {
        if (this.headerView == header)
            return;

        boolean hadHeader = this.headerView != null;
        this.headerView = header;
        if (header == null) {
            notifyItemRemoved(0);
        } else {
            detachFromParent(header);
            if (hadHeader) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Public; for the header position 0 it returns -1, and for the footer it returns the wrapped
     * count, so callers must rule those out first.
     */
    public int toInnerPosition(int position) {
        return position - (headerView != null ? 1 : 0);
    }

    private int toOuterPosition(int position) {
        // Inverse of toInnerPosition, used by the observer to translate the wrapped adapter's
        // positions.
        return position + (headerView != null ? 1 : 0);
    }

    private int getCountIncludingHeader() {
        return wrappedAdapter.getItemCount() + (headerView != null ? 1 : 0);
    }

    /**
     * Kept so bindWrapperHolder can choose staggered-grid layout params for the container.
     */
    private RecyclerView.LayoutManager layoutManager;

    private void setupLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept and asked with inner positions, so the wrapped adapter's
            // span sizes stay keyed to its own items.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridManager.getSpanSizeLookup();

            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        // Header and footer take every span, i.e. a full row.
                        return gridManager.getSpanCount();
                    } else {
                        return originalLookup.getSpanSize(toInnerPosition(position));
                    }
                }
            });
        }
    }

    private void bindWrapperHolder(HeaderFooterViewHolder holder, int position) {
        ViewGroup parent = (ViewGroup) holder.itemView;
        View view;
        if (isHeaderPosition(position)) {
            view = headerView;
        } else if (isFooterPosition(position)) {
            view = footerView;
        } else {
            // This should not happen
            return;
        }
        // The view may still sit in another recycled container and a View can have only one
        // parent, so it is removed there before being added here.
        detachFromParent(view);

        parent.removeAllViews();
        parent.addView(view);

        ViewGroup.LayoutParams layoutParams = null;
        // In a staggered grid the container copies the view's width and height and is marked full
        // span; otherwise width is copied and height forced to WRAP_CONTENT. A view without params
        // gets MATCH_PARENT by WRAP_CONTENT.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (view.getLayoutParams() == null) {
                layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        view.getLayoutParams().width, view.getLayoutParams().height);
            }
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        } else {
            if (view.getLayoutParams() == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new ViewGroup.LayoutParams(view.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // The params go on the container, not on the header or footer view itself.
        holder.itemView.setLayoutParams(layoutParams);
    }

    private void detachFromParent(View view) {
        ViewGroup parentViewGroup = (ViewGroup) view.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(view);
        }
    }

    /**
     * Marker type: instanceof checks on it decide whether a holder is handled here or by the
     * wrapped adapter.
     */
    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
