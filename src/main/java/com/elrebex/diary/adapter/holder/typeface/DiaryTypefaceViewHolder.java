/*
 * Binds a typeface store item. It loads the thumbnail, labels the buy button by ownership, and
 * shows either a price or the free label. It also pushes the download progress to the button while
 * the font is downloading. The whole-item click is disabled, so only the button reports a "click"
 * event to the adapter, with the button passed as the view.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.diary.ui.base.ProgressButton;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

public class DiaryTypefaceViewHolder extends BaseViewHolder<TypefaceMaterialModel> {
    private static int resId = R.layout.item_material_typeface_v2;
    @BindView(R.id.iv_typeface_thumb)
    ImageView mIvTypefaceThumb;
    @BindView(R.id.btn_buy)
    ProgressButton mBtnBuyOrDownload;
    @BindView(R.id.tv_price)
    TextView mTvPrice;

    public DiaryTypefaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(TypefaceMaterialModel model, int position) {
        super.setupView(model, position);

        // Progress display is switched on at every bind, so that a progress value set below is
        // shown.
        mBtnBuyOrDownload.setNeedProgress(true);
        GlideHelper.withContext(getContext()).load(model.getSmallThumbUrl2()).into(mIvTypefaceThumb);
        // isMine is checked first, so an owned typeface shows "下载" (download) even if isBuy is
        // also true. A bought one shows "重新获取" (get again), and anything else shows "购买" (buy).
        if(model.isMine()) {
            mBtnBuyOrDownload.setText("下载");
        } else if(model.isBuy()){
            mBtnBuyOrDownload.setText("重新获取");
        } else {
            mBtnBuyOrDownload.setText("购买");
        }

        float price = model.getPrice();
        // The price needs an exact float match with zero to count as free. Otherwise %s prints the
        // float's string form, so 3f becomes "¥ 3.0" and 12.5f becomes "¥ 12.5".
        if (price == 0) {
            mTvPrice.setText(R.string.free);
        } else {
            mTvPrice.setText(String.format("¥ %s", price));
        }

        // Progress is only pushed to the button while the model's status is DOWNLOADING.
        if(model.getStatus() == TypefaceMaterialModel.Status.DOWNLOADING) {
            mBtnBuyOrDownload.setProgress(model.downloadProgress);
        }
    }

    /**
     * This is left empty so the base constructor attaches no listener to the whole item, and only
     * the buy button reacts.
     */
    @Override
    protected void setupItemClick() {
    }

    @OnClick({R.id.btn_buy})
    void clickBuyOrDownload() {
        // This assumes setAdapter was called before the button can be clicked, because the adapter
        // is used without a null check.
        getAdapter().notifyItemEvent("click", mBtnBuyOrDownload, mModel, getAdapterPosition());
    }
}
