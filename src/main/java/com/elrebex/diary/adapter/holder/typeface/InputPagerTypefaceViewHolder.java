/*
 * Binds a typeface cell in the input pager. It sets the model's status from two things: whether
 * TypefaceDownloader has the font, and whether this holder is selected. It mirrors that onto the
 * item view's selected state. Then it shows either a text sample for the two built-in ids or a
 * loaded thumbnail. setupView writes the status back into the shared model, so the model reflects
 * the latest bind.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.ui.material.typeface.TypefaceItemView;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

public class InputPagerTypefaceViewHolder extends BaseViewHolder<TypefaceMaterialModel> {
    private static int resId = R.layout.item_typeface_input_pager;
    @BindView(R.id.iv_typeface)
    TypefaceItemView mIvTypeface;
    @BindView(R.id.tv_typeface_name)
    TextView mTvTypefaceName;
    @BindView(R.id.tv_default_typeface)
    TextView mTvDefaultTypeface;

    public InputPagerTypefaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(final TypefaceMaterialModel model, int position) {
        super.setupView(model, position);

        mIvTypeface.setTypefaceMaterialModel(model);
        // mSelected is read here and below, so setSelected must be called before setupView.
        mIvTypeface.setSelected(mSelected);
        long typefaceId = model.getTypefaceId();
        // Downloaded and selected gives APPLIED with the item selected. Downloaded but not
        // selected gives DOWNLOADED. Not downloaded gives NO_DOWNLOAD, and the item is unselected
        // even if mSelected is true.
        if(TypefaceDownloader.getInstance().isDownloaded(typefaceId)) {
            if(mSelected) {
                model.setStatus(TypefaceMaterialModel.Status.APPLIED);
                mItemView.setSelected(true);
            } else {
                mItemView.setSelected(false);
                model.setStatus(TypefaceMaterialModel.Status.DOWNLOADED);
            }
        } else {
            mItemView.setSelected(false);
            model.setStatus(TypefaceMaterialModel.Status.NO_DOWNLOAD);
        }

        // Ids -1 and 0 get no thumbnail. -1 is labelled "默认字体" (default font) and 0 is labelled
        // "系统字体" (system font), and each shows a sample rendered in the Typeface that
        // TypefaceDownloader returns for it.
        if(typefaceId == -1L || typefaceId == 0) {
            //默认字体和手机字体，直接从typeface里面取
            GlideHelper.withContext(getContext()).load((String) null).into(mIvTypeface);
            mIvTypeface.setImageDrawable(null);

            mTvDefaultTypeface.setVisibility(View.VISIBLE);
            mTvDefaultTypeface.setTypeface(TypefaceDownloader.getInstance().getTypeface(typefaceId));
            mTvDefaultTypeface.setText(typefaceId == -1L ? "默认字体" : "系统字体");
            mTvTypefaceName.setText(typefaceId == -1L ? "默认字体" : "系统字体");
        } else {
            // The sample text is hidden here so a recycled view does not keep it from a
            // built-in-id bind.
            mTvDefaultTypeface.setVisibility(View.GONE);
            mTvTypefaceName.setText(model.getTypefaceName());

            // The same HolderDrawable serves as both placeholder and error image, so a failed load
            // looks the same as loading.
            HolderDrawable holderDrawable = new HolderDrawable(getContext());
            GlideHelper.withContext(getContext()).load(model.getSmallThumbUrl()).placeholder(holderDrawable).error(holderDrawable).into(mIvTypeface);
        }
    }
}
