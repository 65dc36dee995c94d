/*
 * Binds a typeface store tile. It shows the name and a rounded thumbnail, and a status label that
 * says owned, buy again, a price, or free. The label color is reset on every bind and only the
 * priced case changes it.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ShopTypefaceViewHolder extends BaseViewHolder<TypefaceMaterialModel> {
    private static int resId = R.layout.item_typeface_shop;

    @BindView(R.id.iv_typeface)
    ImageView mIvTypeface;
    @BindView(R.id.tv_typeface_name)
    TextView mTvTypefaceName;
    @BindView(R.id.tv_buy_status)
    TextView mTvBuyStatus;

    public ShopTypefaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(TypefaceMaterialModel model, int position) {
        super.setupView(model, position);

        mTvTypefaceName.setText(model.getTypefaceName());

        HolderDrawable holderDrawable = new HolderDrawable(getContext());
        // The corner radius is 8 dp converted to pixels, so it looks the same across screen
        // densities.
        GlideHelper.withContext(getContext()).load(model.getSmallThumbUrl()).placeholder(holderDrawable).error(holderDrawable).transform(new RoundedCorners(ScreenUtil.dpToPx(8f))).into(mIvTypeface);

        // The color is reset before the branches because only the paid branch changes it. Without
        // this, a recycled holder would keep the price color on an owned or free item.
        mTvBuyStatus.setTextColor(Color.parseColor("#a4a4a4"));
        float price = model.getPrice();
        String buyString;
        // The branch order decides the label: isMine, then isBuy, then a positive price. A price
        // of 0 or a negative price falls through to the free label.
        if (model.isMine()) {
            buyString = getContext().getResources().getString(R.string.has_buy);
        } else if (model.isBuy()) {
            buyString = getContext().getResources().getString(R.string.buy_again);
        } else if (price > 0) {
            mTvBuyStatus.setTextColor(Color.parseColor("#3fb59d"));
            // Only typefaces that are neither owned nor bought and have a price above 0 get the
            // accent color and a "¥ " label formatted by the two-decimal helper.
            buyString = String.format("¥ %s", GeometryUtils.formatTwoDecimals(price));
        } else {
            buyString = getContext().getResources().getString(R.string.free);
        }
        mTvBuyStatus.setText(buyString);
    }
}
