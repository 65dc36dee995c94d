/*
 * Shows a purchasable item's name and price, lets the user choose one of two payment types, and
 * starts the payment through a PayHandler. The item comes from a serialized model in the Intent,
 * and its name and price are read according to the model's concrete class. For typeface models, a
 * coupon value fetched asynchronously can lower the displayed price. Pay results, failures and
 * activity results all refresh the cached material ids, and the result callbacks also close the
 * screen.
 */
package com.elrebex.diary.activity.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.BaseActivity;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.callback.PayCallback;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.manager.TypefaceCouponManager;
import com.elrebex.diary.presenter.pay.AliPayHandler;
import com.elrebex.diary.presenter.pay.PayHandler;
import com.elrebex.diary.presenter.pay.WxPayHandler;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.TemplateMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.pay.PayStatusModel;

public class PaymentMethodActivity extends BaseActivity implements PayCallback {
    @BindView(R.id.tv_ali_pay)
    TextView mTvAliPay;

    @BindView(R.id.tv_wx_pay)
    TextView mTvWxPay;

    @BindView(R.id.tv_material_name)
    TextView mTvMaterialName;

    @BindView(R.id.tv_price)
    TextView mTvPrice;

    /**
     * Protected so that PrintPayMethodActivity can set these without a material model.
     */
    protected String materialType;
    protected long materialId;

    private BaseMaterialModel material;
    /**
     * Holds 1 for the Wx handler and 2 for the AliPay handler; selectPayType rejects any other
     * value.
     */
    private int payType;

    protected PayHandler payHandler;    // 支付handler

    /**
     * Passed to each handler that gets created, so subclasses must set it before clickPay runs.
     */
    protected boolean checkOrderStatus = false;// 查询订单状态

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_payment_method);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        materialType = intent.getStringExtra("material_type");
        material = (BaseMaterialModel) intent.getSerializableExtra("EXTRA_MATERIAL_MODEL");
        // Falls back to 0 when no model was passed, although the check below then closes the
        // screen.
        materialId = material != null ? material.getMaterialId() : 0;

        if (TextUtils.isEmpty(materialType) || material == null) {
            finish();
            return;
        }

        showMaterialInfo();
        selectPayType(1);
    }


    private void showMaterialInfo() {
        mTvMaterialName.setText(getMaterialName());
        float price = getMaterialPrice();
        // The price is shown before the coupon request returns and is overwritten if a usable
        // coupon arrives.
        mTvPrice.setText(String.format("¥ %s", GeometryUtils.formatTwoDecimals(price)));

        if (material instanceof TypefaceMaterialModel) {    //字体有优惠券
            addSubscription(TypefaceCouponManager.Companion.getInstance().fetchTypefaceCoupon().subscribe(new ApiSubscriber<Float>() {
                @Override
                public void onNext(Float couponValue) {
                    if (couponValue == null) {
                        return;
                    }
                    //优惠券小于原价才有效
                    if (couponValue > 0 && couponValue < price) {
                        float newPrice = price - couponValue;   //优惠完成后的价格
                        mTvPrice.setText(String.format("¥ %s", GeometryUtils.formatTwoDecimals(newPrice)));
                    }
                }
            }));
        }
    }


    /**
     * Any model class not listed here gives a price of 0.
     */
    private float getMaterialPrice() {
        float price = 0;
        if (material instanceof TypefaceMaterialModel) {
            price = ((TypefaceMaterialModel) material).getPrice();
        } else if (material instanceof StickyGroupModel) {
            price = ((StickyGroupModel) material).getPrice();
        } else if (material instanceof PaintMaterialModel) {
            price = ((PaintMaterialModel) material).getPrice();
        } else if (material instanceof TemplateMaterialModel) {
            price = ((TemplateMaterialModel) material).getPrice();
        } else if (material instanceof WallpaperMaterialModel) {
            price = ((WallpaperMaterialModel) material).getPrice();
        }
        return price;
    }

    /**
     * Any model class not listed here gives an empty name.
     */
    private String getMaterialName() {
        String name = "";
        if (material instanceof TypefaceMaterialModel) {
            name = ((TypefaceMaterialModel) material).getTypefaceName();
        } else if (material instanceof StickyGroupModel) {
            name = ((StickyGroupModel) material).getStickyGroupName();
        } else if (material instanceof PaintMaterialModel) {
            name = ((PaintMaterialModel) material).getPaintName();
        } else if (material instanceof TemplateMaterialModel) {
            name = ((TemplateMaterialModel) material).getDiaryTitle();
        } else if (material instanceof WallpaperMaterialModel) {
            name = ((WallpaperMaterialModel) material).getWallpaperName();
        }
        return name;
    }

    @OnClick
    void clickPay() {
        // Each tap releases any previous handler and builds a new one for the payment type
        // selected at that moment.
        payHandler = createPayHandler();
        payHandler.pay(materialType, materialId);
    }

    @OnClick
    void clickWxPay() {
        selectPayType(1);
    }

    @OnClick
    void clickAliPay() {
        selectPayType(2);
    }

    @OnClick
    void clickBack() {
        finish();
    }

    protected void selectPayType(int payType) {
        if (payType != 1 && payType != 2) {
            return;
        }

        this.payType = payType;
        mTvAliPay.setSelected(this.payType == 2);
        mTvWxPay.setSelected(this.payType == 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result: the coupon manager is marked as not loaded and the ids are
        // refreshed before the request code is checked.
        TypefaceCouponManager.Companion.getInstance().setLoaded(false);
        MaterialIdCache.getInstance().refreshAllIds(materialType);
        if (requestCode == 1023 && resultCode == RESULT_OK) {
            if (payHandler instanceof WxPayHandler) {
                // With no result data, the flag counts as false and the payment is finished
                // directly instead of queried.
                boolean checkStatus = data != null && data.getBooleanExtra("EXTRA_NEED_CHECK_ORDER_STATUS", false);
                if (checkStatus) {
                    ((WxPayHandler) payHandler).queryOrderStatus();
                } else {
                    ((WxPayHandler) payHandler).finishPay();
                }
            }
        }
    }

    /**
     * 创建支付handler
     */
    protected PayHandler createPayHandler() {
        // Releases the old handler before it is replaced so that only one handler is active at a
        // time.
        if (payHandler != null) {
            payHandler.release();
            payHandler = null;
        }
        // Any payType other than 1 gets the AliPay handler; since payType is only set through
        // selectPayType, that means 2.
        if (payType == 1) {
            return new WxPayHandler(this, this, checkOrderStatus);
        }
        return new AliPayHandler(this, this, checkOrderStatus);
    }

    @Override
    public void onMessage(String msg) {
        showLoading(msg);
    }

    @Override
    public void onReload() {
        dismissLoading();
    }

    @Override
    public void onPayResult(PayStatusModel model) {
        // 支付结果
        if (model != null) {
            // The status description is shown only when a model is present, but the ids are
            // refreshed and the screen closes in either case.
            ToastUtil.showToast(model.getPayStatus().desc);
        }
        MaterialIdCache.getInstance().refreshAllIds(materialType);
        finish();
    }

    @Override
    public void unsubscribe() {
        ToastUtil.showToast("获取支付状态失败...");
        MaterialIdCache.getInstance().refreshAllIds(materialType);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payHandler != null) {
            payHandler.release();
        }
    }
}
