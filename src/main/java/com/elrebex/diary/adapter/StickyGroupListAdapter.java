/*
 * Lists sticky groups, each with a thumbnail, a price or ownership label and a check mark, and
 * forwards row and check taps to one OnStickyGroupClickListener. ButterKnife fills each holder's
 * view fields when the holder is created. bind runs on every reuse: it sets the label, loads the
 * thumbnail and reattaches both click handlers for the current model.
 */
package com.elrebex.diary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.StickyGroupModel;

import java.util.List;

public class StickyGroupListAdapter extends RecyclerView.Adapter<StickyGroupListAdapter.StickyGroupHolder> {
    private OnStickyGroupClickListener listener;
    private List<StickyGroupModel> models;

    public StickyGroupListAdapter(List<StickyGroupModel> models) {
        // Kept by reference and must not be null, since getItemCount and binding read it directly.
        this.models = models;
    }

    @Override
    public StickyGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stickygroup_in_template_detail, parent, false);
        StickyGroupHolder stickyGroupHolder = new StickyGroupHolder(view);
        return stickyGroupHolder;
    }

    @Override
    public void onBindViewHolder(StickyGroupHolder holder, int position) {
        holder.bind(models.get(position));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class StickyGroupHolder extends RecyclerView.ViewHolder {
        View itemView;

        @BindView(R.id.iv_sticky_group_thumb)
        ImageView mIvStickyGroupThumb;
        @BindView(com.ysshishizhushou.cufukc.R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.iv_check)
        ImageView mIvCheck;

        public StickyGroupHolder(View view) {
            super(view);
            this.itemView = view;
            ButterKnife.bind(this, view);
        }

        private void bind(final StickyGroupModel model) {
            float price = model.getPrice();
            // The color is reset before the label is chosen because holders are reused. Only the
            // paid-price branch changes it, so a recycled row never keeps that color.
            mTvPrice.setTextColor(Color.parseColor("#a4a4a4"));
            // On every bind the check mark shows as selected for owned groups only.
            mIvCheck.setSelected(model.isMine());
            // The label is picked in this order: owned, then bought before, then free when the
            // price is 0, then the formatted price. For example, a group that is neither owned nor
            // bought, with price 0, shows the free label.
            if (model.isMine()) {
                mTvPrice.setText(R.string.has_buy);
            } else if (model.isBuy()) {
                mTvPrice.setText(R.string.buy_again);
            } else {
                if (price == 0) {
                    mTvPrice.setText(R.string.free);
                } else {
                    mTvPrice.setText(String.format("¥ %s", GeometryUtils.formatTwoDecimals(price)));
                    mTvPrice.setTextColor(Color.parseColor("#f3a681"));
                }
            }
            Context context = itemView.getContext();
            HolderDrawable holderDrawable = new HolderDrawable(context);
            // The same HolderDrawable is shown while the image loads and when the load fails.
            GlideHelper.withContext(context).load(model.getThumbUrl()).placeholder(holderDrawable).error(holderDrawable).into(mIvStickyGroupThumb);
            // Listeners are replaced on each bind so they capture the model shown now, not one
            // from an earlier position.
            mIvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Owned groups ignore check taps; for other groups the check view's current
                    // selected state is reported.
                    if (model.isMine()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onCheckClick(mIvCheck.isSelected(), model);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the row is being removed,
                        // so the listener may receive -1.
                        listener.onItemClick(model, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setListener(OnStickyGroupClickListener listener) {
        this.listener = listener;
    }

    public interface OnStickyGroupClickListener {
        void onItemClick(StickyGroupModel model, int position);

        void onCheckClick(boolean isSelected, StickyGroupModel model);
    }
}
