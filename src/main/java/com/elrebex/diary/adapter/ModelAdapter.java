/*
 * Generic RecyclerView adapter over a list of IModel items. Each item's model type picks its view
 * type, and ViewHolderRegistry maps that type to a BaseViewHolder class that is built by
 * reflection. Binding pushes the adapter-wide selected position and edit mode into each holder
 * before the holder fills itself from its model. Holders report user actions back through
 * notifyItemEvent, which forwards them to one OnItemEventListener2. When the list is attached to a
 * grid, positions chosen by isFullSpan take a whole row.
 */
package com.elrebex.diary.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.diary.adapter.holder.ViewHolderRegistry;
import com.elrebex.m_model.model.IModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ModelAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Held by reference, not copied, so removeItem changes the caller's list. It is null after the
     * no-argument constructor or setItems(null), which getItemCount treats as empty.
     */
    protected List<IModel> items;

    protected boolean editMode = false;
    protected boolean selectable = false;

    /**
     * NO_POSITION means nothing is selected.
     */
    protected int selectedPosition = RecyclerView.NO_POSITION;

    private int layoutType = NORMAL_LAYOUT;

    private static final int NORMAL_LAYOUT = 0;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    private OnItemEventListener2 itemListener;

    /**
     * Leaves items null, so getItemCount reports 0 until setItems is called.
     */
    public ModelAdapter() {

    }

    public ModelAdapter(List<IModel> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The holder class must declare an int field named resId and a public constructor taking a
     * View. If anything fails, an IllegalStateException carrying the cause is thrown.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        try {
            // each holder class declares its layout in a static "resId" field
            Class holderClass = ViewHolderRegistry.getHolderClass(viewType);
            Field field = holderClass.getDeclaredField("resId");
            field.setAccessible(true);
            // getInt reads a static field, so the object argument is not used as a target.
            int resId = field.getInt(holderClass);
            // Inflating against the parent with attachToRoot false keeps the parent's layout
            // params without adding the view, since RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            Constructor<BaseViewHolder> constructor = holderClass.getConstructor(View.class);
            holder = constructor.newInstance(view);
            // Gives the holder a back-reference so it can call notifyItemEvent and read adapter
            // state.
            holder.setAdapter(this);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create view holder for view type " + viewType, e);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Selection and edit mode are pushed before setupView so the holder can use them while
        // filling its views.
        holder.setSelected(position == selectedPosition);
        holder.setEditMode(editMode);
        holder.setupView(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type is both the view type and the ViewHolderRegistry key, so every model
        // type shown needs a registered holder class.
        return items.get(position).getModelType();
    }

    public void setSelectedPosition(int position) {
        // Positions past the end are ignored, but negative ones are accepted, so
        // setSelectedPosition(RecyclerView.NO_POSITION) clears the selection.
        if (position >= getItemCount()) {
            return;
        }
        int originPosition = selectedPosition;
        selectedPosition = position;
        // Both the old and new rows are rebound; for example, moving from 2 to 5 refreshes only
        // rows 2 and 5.
        notifyItemChanged(originPosition);
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItems(List<IModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a grid layout manager is already set when the
        // adapter attaches; other layout managers are left unchanged.
        if (mLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) mLayoutManager;
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A full-span position takes every column, for example all 3 in a 3-column
                    // grid; every other position takes one.
                    return isFullSpan(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    // view types that take the whole row in a grid
    protected boolean isFullSpan(int position) {
        // Subclasses override this; here the choice rests only on the three listed view types.
        if (getItemViewType(position) == 11
                || getItemViewType(position) == 15
                || getItemViewType(position) == 53) {
            return true;
        }
        return false;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void notifyItemEvent(String eventName, View view, IModel data, int position) {
        // Events with a negative position, such as NO_POSITION from a holder no longer in the
        // list, are dropped, as are events sent with no listener set.
        if (itemListener != null && position >= 0) {
            itemListener.onItemEventNotify(eventName, view, data, position);
        }
    }

    public void setItemListener(OnItemEventListener2 itemListener) {
        this.itemListener = itemListener;
    }

    public void removeItem(IModel data) {
        // indexOf compares with equals, and only the first match is removed; an absent item is
        // ignored.
        int position = items.indexOf(data);
        if (position >= 0) {
            items.remove(position);
            // notifyItemRemoved updates just that row instead of rebinding the whole list.
            notifyItemRemoved(position);
        }
    }

    public List<IModel> getItems() {
        return items;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public interface OnItemEventListener2 {
        void onItemEventNotify(String eventName, View view, IModel data, int position);
    }
}
