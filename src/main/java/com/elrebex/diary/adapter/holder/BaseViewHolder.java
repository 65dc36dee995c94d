/*
 * Base for RecyclerView item holders. The constructor binds the subclass's annotated views through
 * ButterKnife and attaches a whole-item click listener. setupView stores the model and resets any
 * scale left on a recycled item view. Item clicks go to the owning ModelAdapter as "click" events
 * that carry the model and the adapter position. The selection, edit and guide flags are plain
 * fields set from outside, which subclasses read while binding.
 */
package com.elrebex.diary.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.m_model.model.IModel;

//泛型T代表BaseViewHolder使用的数据模型
public abstract class BaseViewHolder<T extends IModel> extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View mItemView;
    protected IModel mModel;
    public boolean mSelected;
    public boolean mEditMode = false;

    //是否处于新手引导模式
    public boolean mGuideMode = false;

    private ModelAdapter mAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        // Binding runs here, before any subclass constructor body, so annotated fields are already
        // filled when super() returns.
        ButterKnife.bind(this, itemView);
        // This is called from the base constructor, so an override runs before subclass field
        // initialisers. An empty override turns off the whole-item click.
        setupItemClick();
    }

    //点击事件的设置，有些子类需要禁用该方法使用自己的点击按钮代替
    protected void setupItemClick() {
        mItemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mItemView) {
            // The adapter is only assigned through setAdapter after construction, so a click that
            // comes earlier is dropped.
            if (mAdapter != null) {
                mAdapter.notifyItemEvent("click", v, mModel, getAdapterPosition());
            }
        }
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setupView(T model, int position) {
        mModel = model;
        // A recycled item may still be scaled from an earlier animation, so scale is reset to 1 on
        // every bind.
        if (mItemView.getScaleX() != 1) {
            mItemView.setScaleX(1f);
        }
        if (mItemView.getScaleY() != 1) {
            mItemView.setScaleY(1f);
        }
    }

    public void onParentDetachedFromWindow() {

    }

    public Context getContext() {
        return mItemView.getContext();
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setAdapter(ModelAdapter adapter) {
        mAdapter = adapter;
    }

    public ModelAdapter getAdapter() {
        return mAdapter;
    }
}
