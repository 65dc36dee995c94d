/*
 * Renders one paint material tile. It resizes the row and shows either a fixed colour swatch or a
 * loaded thumbnail with a check area, delete button and padding, depending on the inherited edit
 * and guide flags. Taps on the delete button are forwarded to the owning adapter as a "delete"
 * item event, with the model and adapter position read at click time.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.PaintMaterialModel;

public class PaintViewHolder extends BaseViewHolder<PaintMaterialModel> {
    private static int resId = R.layout.item_paint_list;

    @BindView(R.id.iv_paint_material)
    ImageView mIvPaintMaterial;
    @BindView(R.id.rl_check_container)
    RelativeLayout mRlCheckContainer;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.mask)
    View mMask;
    @BindView(R.id.paint_container)
    View mPaintContainer;

    public PaintViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(PaintMaterialModel paintMaterialModel, int position) {
        super.setupView(paintMaterialModel, position);

        // The height is recomputed on every bind, so a recycled row always picks up the current
        // mEditMode: 56dp in edit mode, 48dp otherwise.
        int height;
        if (mEditMode) {
            height = ScreenUtil.dpToPx(56.0F);
        }
        else {
            height = ScreenUtil.dpToPx(48.0F);
        }
        ViewGroup.LayoutParams params = mItemView.getLayoutParams();
        // When the row has no params yet, MATCH_PARENT-wide params are created. Otherwise only the
        // height of the existing params is changed, which keeps any other settings they hold.
        if(params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        else {
            params.height = height;
        }
        mItemView.setLayoutParams(params);

        // Any pending Glide request on the reused ImageView is cancelled first, so a thumbnail
        // load started for an earlier model cannot land on this tile.
        GlideHelper.withContext(getContext()).clear(mIvPaintMaterial);
        // getPaintType() must not be null. For "color" items, the check area is hidden and the
        // delete button and padding are not touched.
        if (paintMaterialModel.getPaintType().equals("color")) {
            mRlCheckContainer.setVisibility(View.GONE);
            mIvPaintMaterial.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIvPaintMaterial.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_paint_default_color));
        } else {
            // Thumbnail tiles use FIT_CENTER, while colour tiles use CENTER_INSIDE with a local
            // drawable.
            mIvPaintMaterial.setScaleType(ImageView.ScaleType.FIT_CENTER);
            HolderDrawable holderDrawable = new HolderDrawable(getContext());
            String url = paintMaterialModel.getThumbUrl();
            // The same HolderDrawable serves as both placeholder and error image, so a failed load
            // looks like a tile that is still loading.
            GlideHelper.withContext(getContext()).load(url).placeholder(holderDrawable).error(holderDrawable).into(mIvPaintMaterial);

            mRlCheckContainer.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            mRlCheckContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // 删除
            mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mModel and getAdapterPosition() are read when the click happens, not when
                    // the listener is set, so the event reflects the current binding. The listener
                    // is replaced on every bind.
                    getAdapter().notifyItemEvent("delete", mIvDelete, mModel, getAdapterPosition());
                }
            });
            
            // Padding is set in both branches because a recycled tile may still carry padding from
            // an earlier bind. In edit or guide mode the tile gets 8dp top and right padding;
            // otherwise it gets none.
            if (mEditMode || mGuideMode) {
                mPaintContainer.setPadding(0, ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(8.0F), 0);
            } else {
                mPaintContainer.setPadding(0, 0, 0, 0);
            }
        }

        // The mask depends only on edit mode and applies to colour and thumbnail tiles alike.
        mMask.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        mMask.setBackgroundResource(R.drawable.bg_check_container);
    }
}
