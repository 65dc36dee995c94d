package com.elrebex.diary.ui.materialdetail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.manager.TypefaceCouponManager;
import com.elrebex.diary.material.purchase.MaterialBuyHelper;
import com.elrebex.diary.material.purchase.TypefaceBuyHelper;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.ui.base.ProgressButton;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.IModel;
import com.bumptech.glide.load.DecodeFormat;

public class TypefaceDetailView extends BaseDetailView {
    @BindView(R.id.iv_large_thumb) ImageView mIvLargeThumb;
    @BindView(R.id.tv_typeface_name) TextView mTvTypefaceName;
    @BindView(R.id.tv_price) TextView mTvPrice;
    @BindView(R.id.tv_copyright) TextView mTvCopyright;


    public TypefaceDetailView(Context context, BaseMaterialModel baseMaterialModel, boolean selectMode) {
        super(context, baseMaterialModel, selectMode);
        ((ProgressButton)mBtnBuyOrUse).setNeedProgress(true);
    }

    @Override
    void loadContent() {
        HolderDrawable placeHolder = new HolderDrawable(mContext);
        GlideHelper.withContext(mContext)
                .load(((TypefaceMaterialModel) mModel).getImgUrl())
                .placeholder(placeHolder).error(placeHolder)
                .format(DecodeFormat.PREFER_RGB_565).transform(ScreenDimens.roundedTransform)
                .into(mIvLargeThumb);
        mTvTypefaceName.setText(((TypefaceMaterialModel) mModel).getTypefaceName());

        // A positive price shows the currency sign and two decimals in green. Zero or a negative
        // value shows the free string in grey.
        float price = ((TypefaceMaterialModel) mModel).getPrice();
        if (price > 0) {
            mTvPrice.setText(String.format("¥  %s", GeometryUtils.formatTwoDecimals(price)));
            mTvPrice.setTextColor(Color.parseColor("#3fb59d"));
        } else {
            mTvPrice.setText(mContext.getResources().getText(R.string.free));
            mTvPrice.setTextColor(Color.parseColor("#a4a4a4"));
        }

        String copyright = ((TypefaceMaterialModel) mModel).copyright;
        if (TextUtils.isEmpty(copyright)) {
            copyright = "";
        } else {
            copyright = String.format("Copyright © %s", copyright);
        }
         String text = mContext.getResources().getString(R.string.typeface_copyright, copyright);
        mTvCopyright.setText(text);
    }

    /**
     * Each call starts a new subscription. Results arrive through onNext, and errors go to
     * ApiSubscriber's default handling.
     */
    private void fetchCouponPrice() {
        TypefaceCouponManager.getInstance().fetchTypefaceCoupon()
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The emitted value must be a Float, or the cast throws.
                        showCouponPrice((Float) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void showCouponPrice(Float discount){
                        // A null or non-positive discount leaves the price text as loadContent set
                        // it.
                        if(discount == null || discount <= 0)
                            return;
                        float price = ((TypefaceMaterialModel) mModel).getPrice();
                        // state 2: the material still has to be bought
                        if (discount < price || mPresenter.getState() == 2) {
                            // The discount applies when it is below the price, as with 2 off a
                            // price of 6. It also applies whenever the state is 2, even if it
                            // covers the whole price. The text shows the discount in Float's
                            // string form, such as 2.0.
                            mPresenter.setDiscount(discount);

                            mTvPrice.setText(String.format("¥  %s (优惠券减%s元)", GeometryUtils.formatTwoDecimals(price),discount));
                            mTvPrice.setTextColor(Color.parseColor("#3fb59d"));
                        }
                    }

                });
    }

    @Override
    void createItemView(IModel model) {
        mItemView = inflateLayout(R.layout.item_vp_typeface);
    }

    @Override
    protected MaterialBuyHelper createPresenter() {
        return new TypefaceBuyHelper(mContext, this, mModel);
    }

    @Override
    public void refresh2() {
        // The coupon is fetched again after the helper updates its state.
        super.refresh2();
        fetchCouponPrice();
    }

    @Override
    public void onShown() {
        super.onShown();
        fetchCouponPrice();
    }

    @Override
    protected String getType2() {
        return "typeface";
    }
}
