/*
 * Shows StickyMaterialModel items, one StickyGroupDetailViewHolder per item, inflated from
 * item_sticky_group_detail. onCreateViewHolder and onBindViewHolder delegate to the public
 * createStickyHolder and bindStickyHolder, which pass each model and its position to the holder's
 * setupView. The list is stored as given, not copied.
 */
package com.elrebex.diary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.StickyGroupDetailViewHolder;
import com.elrebex.m_model.materialModel.StickyMaterialModel;

import java.util.List;

public class StickyGroupDetailAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Must be non-null, since getItemCount reads its size.
     */
    List<StickyMaterialModel> stickyMaterials;

    public StickyGroupDetailAdapter(Context context, List<StickyMaterialModel> stickyMaterials) {
        this.context = context;
        this.stickyMaterials = stickyMaterials;
    }

    @Override
    public StickyGroupDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickyHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is made by createStickyHolder.
        bindStickyHolder((StickyGroupDetailViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return stickyMaterials.size();
    }

    public StickyGroupDetailViewHolder createStickyHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own params are kept.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticky_group_detail, parent, false);
        StickyGroupDetailViewHolder holder = new StickyGroupDetailViewHolder(view);
        return holder;
    }

    public void bindStickyHolder(StickyGroupDetailViewHolder holder, int position) {
        StickyMaterialModel stickyMaterialModel = stickyMaterials.get(position);
        holder.setupView(stickyMaterialModel, position);
    }
}
