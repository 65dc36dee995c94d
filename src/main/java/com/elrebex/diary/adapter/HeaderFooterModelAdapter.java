/*
 * Extends ModelAdapter so an optional header view sits before the model items and an optional
 * footer view sits after them, each shown inside a container holder inflated from a layout.
 * getItemViewType, getItemCount and bindHolder shift outer positions by one when a header exists,
 * so model items are read from items at the position minus one. setHeaderView and setFooterView
 * store the view and send insert, change or remove notifications, and setupHolder moves the stored
 * view into whichever container is being bound. View types 45 and 46 mark header and footer, and
 * for them isFullSpan returns the flag given at construction.
 */
package com.elrebex.diary.adapter;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.m_model.model.IModel;

import java.util.List;

public class HeaderFooterModelAdapter extends ModelAdapter {
    private View headerView;
    private View footerView;
    // isFullSpan 对 header 和 footer 位置返回的值
    private boolean selectableHeaderFooter = true;
    /**
     * When true, header and footer containers are inflated from item_header_horizontal instead of
     * the default container layout.
     */
    private boolean horizontalHeader = false;

    public HeaderFooterModelAdapter() {
        this(null, true, false);
    }

    public HeaderFooterModelAdapter(List<IModel> list) {
        this(list, true, false);
    }

    public HeaderFooterModelAdapter(List<IModel> list, boolean selectableHeaderFooter, boolean horizontalHeader) {
        super(list);
        this.selectableHeaderFooter = selectableHeaderFooter;
        this.horizontalHeader = horizontalHeader;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // 45 is the header and 46 the footer; any other type is created by ModelAdapter, so model
        // view types must not use these two values.
        if (viewType == 45 || viewType == 46) {
            boolean header = (viewType == 45);
            View view;
            if (horizontalHeader) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_horizontal, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.easy_header_footer_adapter_item, parent, false);
            }
            HeaderFooterHolder holder = new HeaderFooterHolder(view, header);
            holder.setAdapter(this);
            return holder;
        } else {
            return super.createHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so with both views and no items position 0 is the header and
        // position 1 the footer; e.g. header, 3 items, footer gives positions 0 header, 1 to 3
        // items 0 to 2, and 4 footer.
        if (hasHeader() && isHeaderPosition(position))
            return 45;
        if (hasFooter() && isFooterPosition(position))
            return 46;
        return super.getItemViewType(toInnerPosition(position));
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        // Selection is compared against the outer position, header included, not the index into
        // items.
        holder.setSelected(position == selectedPosition);
        holder.setEditMode(editMode);
        if (holder instanceof HeaderFooterHolder) {
            setupHolder((HeaderFooterHolder) holder);
        } else {
            holder.setupView(items.get(toInnerPosition(position)), position);
        }
    }

    private void setupHolder(HeaderFooterHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Header and footer always span every column in a staggered grid, whatever
        // selectableHeaderFooter says.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }

        ViewGroup parent = (ViewGroup) holder.itemView;
        View view;
        if (holder.isHeader()) {
            view = headerView;
        } else {
            view = footerView;
        }
        // A View can have only one parent and addView throws if it still has one, so the view is
        // first pulled out of any earlier container, such as another recycled holder.
        detachFromParent(view);

        // Clears whatever this recycled container showed before.
        parent.removeAllViews();
        parent.addView(view);
    }

    @Override
    protected boolean isFullSpan(int position) {
        // Goes through getItemViewType so the header and footer test matches the one used for view
        // types.
        int viewType = getItemViewType(position);
        if (viewType == 45 || viewType == 46) {
            return selectableHeaderFooter;
        } else {
            return super.isFullSpan(position);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    /**
     * Same view is a no-op; replacing an existing header notifies a change at 0, adding one
     * notifies an insert, and null notifies a removal at 0.
     */
    public void setHeaderView(View header) {
        if (this.headerView == header)
            return;

        boolean hadHeader = this.headerView != null;
        this.headerView = header;
        if (header == null) {
            notifyItemRemoved(0);
        } else {
            // Detached now so a view still attached elsewhere can be added to the container later.
            detachFromParent(header);
            if (hadHeader) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(0);
            }
        }
    }

    private int toInnerPosition(int position) {
        return position - (hasHeader() ? 1 : 0);
    }

    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    private boolean isFooterPosition(int position) {
        return hasFooter() && position == getFooterPosition();
    }

    private int getFooterPosition() {
        // The footer comes right after the model items, e.g. 3 items with a header puts it at 4,
        // without a header at 3.
        return super.getItemCount() + (hasHeader() ? 1 : 0);
    }

    public void setFooterView(View footer) {
        if (footerView == footer)
            return;

        boolean hadFooter = this.footerView != null;
        this.footerView = footer;
        if (footer == null) {
            // The field is already updated, but the header count is unchanged, so this is still
            // the index the footer occupied.
            notifyItemRemoved(getFooterPosition());
        } else {
            detachFromParent(footer);
            if (hadFooter) {
                notifyItemChanged(getFooterPosition());
            } else {
                notifyItemInserted(getFooterPosition());
            }
        }
    }

    private void detachFromParent(View view) {
        ViewGroup parentViewGroup = (ViewGroup) view.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(view);
        }
    }

    /**
     * Remembers at creation whether it shows the header or the footer; setupHolder relies on this
     * to pick the view.
     */
    private static class HeaderFooterHolder extends BaseViewHolder {
        private boolean header;

        private HeaderFooterHolder(View itemView, boolean header) {
            super(itemView);
            this.header = header;
        }

        @Override
        public void onClick(View v) {
            try {
                // The container's first child is the header or footer view added by setupHolder;
                // any exception is printed and the click is dropped.
                View clickView = ((ViewGroup) v).getChildAt(0);
                String event = header ? "header_click" : "footer_click";
                getAdapter().notifyItemEvent(event, clickView, null, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isHeader() {
            return header;
        }
    }
}
