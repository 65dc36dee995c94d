/*
 * Works out which action button to show for one material in a hybrid panel, and runs that action
 * when the button is pressed. Ownership comes from two id lists in the shared MaterialIdCache: the
 * primary list marks a material as bought and the secondary list marks it as claimed ("mine").
 * loadOwnership reads those lists directly, or the listener callbacks deliver them later. Each
 * path ends in updateState, which maps VIP, bought, mine, price and download status to a numeric
 * state and has refreshButton push the matching text and background to the panel. performAction
 * switches on the same state to open payment, claim through the API, show the VIP screen or
 * download, while subclasses supply price, download check and download. Because the constructor
 * registers with the cache, unsubscribe has to be called to detach the helper again.
 */
package com.elrebex.diary.material.purchase;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.pay.PaymentMethodActivity;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.hybrid.callback.HybridCallback;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.presenter.RxPresenter;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.BaseMaterialModel;

import java.util.List;

/**
 * 素材购买辅助类，负责处理按钮状态显示的逻辑
 */
public class MaterialBuyHelper extends RxPresenter implements MaterialIdCache.IdListListener {

    protected BaseMaterialModel material;
    protected Context context;
    protected HybridCallback panel;
    /**
     * Only lowers the price shown on the pay button, see getDisplayPrice; setDiscount re-runs
     * updateState so the label changes at once.
     */
    protected float discount; //折扣金额，默认为0

    /**
     * Button state code, 0 until updateState or setState first runs. updateState only yields 2
     * (pay), 3 (free claim or VIP), 4 (download), 5 (downloaded or use) or 8 (claim again); 6 and
     * 7 arrive only through setState.
     */
    protected int state;

    /**
     * bought mirrors membership in the cache's primary id list and mine the secondary list. Both
     * start false, so until the lists arrive a zero-priced material reads as state 3 and a priced
     * one as state 2.
     */
    private boolean bought;
    private boolean mine;
    /**
     * Cache key for both id lists and the type tag sent to payment and in the purchase broadcast;
     * cache callbacks for any other type are ignored by comparing with it.
     */
    private String materialType;

    /**
     * Registering here means cache callbacks can arrive even before loadOwnership is called; each
     * one re-runs updateState.
     */
    public MaterialBuyHelper(Context activity, HybridCallback appPanel, BaseMaterialModel materialModel, String materialType) {
        this.context = activity;
        this.panel = appPanel;
        this.materialType = materialType;
        this.material = materialModel;
        //注册id缓存状态变更回调
        MaterialIdCache.getInstance().addListener(this);
    }

    //读取购买信息
    public void loadOwnership() {
        MaterialIdCache idCache = MaterialIdCache.getInstance();
        long materialId = material.getMaterialId();

        //购买状态
        List<Long> boughtIds = idCache.getPrimaryIds(materialType);
        // A null list means the cache has not loaded this type yet. The type is requested and
        // bought keeps its current value until onPrimaryIdsLoaded delivers the list; the claimed
        // list below follows the same pattern with onSecondaryIdsLoaded.
        if (boughtIds == null) {
            idCache.requestPrimaryIds(materialType);
        } else {
            bought = boughtIds.contains(materialId);
        }

        //领取状态
        List<Long> mineIds = idCache.getSecondaryIds(materialType);
        if (mineIds == null) {
            idCache.requestSecondaryIds(materialType);
        } else {
            mine = mineIds.contains(materialId);
        }

        //更新按钮状态
        updateState();
    }

    //按价格格式生成显示文本
    protected String formatPrice(float price) {
        // Used only for state 2, where refreshButton passes the price after the discount.
        String priceString = String.format(context.getString(R.string.buy_price_format), GeometryUtils.formatTwoDecimals(price));
        return priceString;
    }

    /**
     * Default hooks: no download, never downloaded, price 0. With these, a bought and claimed
     * material sits in state 4 and an unbought one in state 3.
     */
    protected void downloadMaterial() {

    }

    protected boolean isDownloaded() {
        return false;
    }

    protected float getPrice2() {
        return 0;
    }

    /**
     * Claims the material through setFavorite. A successful response goes to markBought, which
     * updates flags, cache and listeners without another request; performAction calls this for
     * free claims and repeat claims.
     */
    public void buy() {
        if (material == null) {
            return;
        }
        //直接领取
        panel.showMessage("购买中...");
        addSubscription(DiaryApiClient.getInstance().setFavorite(material)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse<Boolean> response) {
                        if (response == null || !response.isSucceed()) {
                            return;
                        }
                        markBought();
                        panel.dismissMessage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only dismisses the message; bought and mine are untouched, so
                        // the button still offers the claim.
                        super.onError(e);
                        panel.dismissMessage();
                    }
                }));
    }

    public void performAction() {
        // Dispatches on the state last computed by updateState or set by setState; states 0 and 6
        // fall to default and do nothing.
        switch (state) {
            //需要下载、已下载、重新下载
            case 4:
            case 5:
            case 7:
                downloadMaterial();
                break;
            //需要付费
            case 2:
                // Paid materials open the payment screen with type and model. This path leaves
                // bought untouched, so the button changes only when ownership is read again or
                // reported through the cache callbacks.
                Intent intent = new Intent(context, PaymentMethodActivity.class);
                intent.putExtra("material_type", materialType);
                intent.putExtra("EXTRA_MATERIAL_MODEL", material);
                context.startActivity(intent);
                break;

            //重新领取、免费领取
            case 8:
            case 3:
                // A VIP material always lands in state 3 in updateState, so pressing it shows the
                // VIP privilege screen instead of claiming.
                if (ModelHelper.isVipRequired(material)) {
                    //VIP会员
                    showVipDialog();
                } else {
                    buy();
                }
                break;
            default:
                break;
        }
    }

    //更新状态,不作网络请求
    private void markBought() {
        // Both flags are set before updateState, so it takes the bought branch: a template or an
        // already downloaded material becomes 5, any other becomes 4. The id is then added to both
        // cached lists, so later readers of the cache see it as bought and claimed without a new
        // request.
        bought = true;
        mine = true;
        updateState();
        //修改缓存
        MaterialIdCache.getInstance().addPrimaryId(materialType, material.getMaterialId());
        MaterialIdCache.getInstance().addSecondaryId(materialType, material.getMaterialId());
        //发送广播，通知素材已购买
        Intent intent = new Intent("ACTION_MATERIAL_BUY");
        // The broadcast carries model and type under the same extra keys that the payment intent
        // uses, and goes only to receivers in this process.
        intent.putExtra("EXTRA_MATERIAL_MODEL", material);
        intent.putExtra("material_type", materialType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void refreshButton() {
        // A stringRes of 0 means no resource: state 2 sets the text itself, and a state with no
        // case leaves an empty label.
        int stringRes = 0;
        int drawableRes = R.drawable.selector_btn_use_or_buy;
        String action = "";
        switch (state) {
            //免费领取
            case 3:
                stringRes = R.string.free_use;
                break;

            //需要下载
            case 4:
                stringRes = R.string.download;
                break;
            //需要付费
            case 2:
                action = formatPrice(getDisplayPrice());
                break;
            //下载中
            case 6:
                stringRes = R.string.downloading;
                break;
            //已下载
            case 5:
                // A downloaded material is labelled "use now" when the panel is active or the
                // material is a template, and "bought" otherwise.
                if (panel.isActive() || "template".equals(materialType)) {
                    stringRes = R.string.use_immediately;
                }else {
                    //购买
                    stringRes = R.string.has_buy;
                }
                drawableRes = R.drawable.bg_use_material;
                break;
            //无状态
            case 0:
                stringRes = R.string.use_immediately;
                drawableRes = R.drawable.bg_use_material;
                break;
            //重新下载
            case 7:
                stringRes = R.string.re_download;
                break;
            //重新领取
            case 8:
                stringRes = R.string.buy_again;
                break;
        }
        if (stringRes != 0) {
            action = context.getString(stringRes);
        }
        // Called after every state change, so the panel always shows the current state.
        panel.showMessageFor(action, drawableRes);
    }

    public void setDiscount(float discount) {
        this.discount = discount;
        updateState();
    }

    public int getState() {
        return state;
    }

    /**
     * Overrides the computed state without checks; TypefaceBuyHelper and TemplateBuyHelper set 6
     * while downloading, and the next updateState replaces it.
     */
    public void setState(int state) {
        this.state = state;
        refreshButton();
    }

    //更新状态，并更新按钮显示
    public void updateState() {
        // The VIP requirement wins over everything else, even a material that is already bought.
        if (ModelHelper.isVipRequired(material)) {
            //VIP会员
            state = 3;
        } else {
            // Example: bought, claimed, a wallpaper not yet on disk gives 4; the same after its
            // download finishes gives 5; bought but missing from the claimed list gives 8.
            if (bought) {
                //已购买
                if (!mine) {
                    //需要重新领取
                    state = 8;
                } else if ("template".equals(materialType)) {
                    //模板使用或者购买
                    state = 5;
                } else if (!isDownloaded()) {
                    //未下载
                    state = 4;
                } else {
                    //已下载
                    state = 5;
                }
            } else {
                // Only a price of exactly 0 counts as free; any other value leads to the pay
                // state.
                if (getPrice2() == 0) {
                    //免费
                    state = 3;
                } else {
                    //需要购买
                    state = 2;
                }
            }
        }
        refreshButton();
    }

    protected void useMaterial() {
        panel.refresh();
    }

    //显示的价格，减去折扣之后的
    private float getDisplayPrice() {
        // Example: price 10 and discount 3 show 7. A discount of 10 or more leaves 10, because the
        // price must be strictly greater than the discount.
        float price = getPrice2();
        if (price > 0 && discount > 0 && price > discount) {
            price = price - discount;
        }
        return price;
    }

    //会员特权
    private void showVipDialog() {
        VipPrivilegeDialog.VipDialogLauncher.openVipDetail(context);
    }

    @Override
    public void onPrimaryIdsLoaded(String materialType, List<Long> ids, int errCode) {
        // Lists for other material types and null lists are ignored, so the current flags stay.
        if (!TextUtils.equals(materialType, this.materialType) || ids == null) {
            return;
        }
        bought = ids.contains(material.getMaterialId());
        updateState();
    }

    @Override
    public void onSecondaryIdsLoaded(String materialType, List<Long> ids, int errCode) {
        if (!TextUtils.equals(materialType, this.materialType) || ids == null) {
            return;
        }
        mine = ids.contains(material.getMaterialId());
        updateState();
    }

    @Override
    public void unsubscribe() {
        // Detaches from the cache after the base class clears its subscriptions; without this the
        // cache would keep calling this helper.
        super.unsubscribe();
        MaterialIdCache.getInstance().removeListener(this);
    }
}
