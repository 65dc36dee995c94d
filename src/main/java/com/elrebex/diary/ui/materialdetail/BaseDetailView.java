/*
 * Shared base for the detail pages of purchasable materials. Each instance inflates its own item
 * view, binds the use-or-buy button, and hands buying, ownership and state logic to a
 * MaterialBuyHelper made by createPresenter. The constructor fixes the order: context, model and
 * mode are stored, then createPresenter runs, then createItemView, then view binding. Subclass
 * overrides of those two methods therefore run before the subclass constructor body and cannot
 * rely on subclass fields. Callers then call start to load ownership and content, and onDestroy to
 * close the dialog and cancel tracked work. The helper reports back through the HybridCallback
 * methods, which map onto the button, a reusable dialog and the hosting activity.
 */
package com.elrebex.diary.ui.materialdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.hybrid.callback.HybridCallback;
import com.elrebex.diary.material.purchase.MaterialBuyHelper;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.ui.base.ProgressButton;
import com.elrebex.diary.ui.dialog.LoadingProgressDialog;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.model.IModel;
import com.bumptech.glide.load.DecodeFormat;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseDetailView implements HybridCallback {

    /**
     * Bound by the binding class. The helper drives its text, background, enabled flag and
     * progress through showMessageFor, onBackPressed and setProgress.
     */
    @BindView(R.id.btn_use_or_buy) TextView mBtnBuyOrUse;
    protected Context mContext;
    protected View mItemView;
    protected BaseMaterialModel mModel;
    protected MaterialBuyHelper mPresenter;
    /**
     * Returned from isActive; it is fixed at construction and never changes afterwards.
     */
    protected boolean mSelectMode;
    private LoadingProgressDialog mMessageDialog;
    /**
     * Created on the first addSubscription call, so it stays null if nothing was ever added.
     */
    protected CompositeSubscription mSubscriptions;

    public BaseDetailView(Context context, BaseMaterialModel baseMaterialModel, boolean selectMode) {
        mContext = context;
        mModel = baseMaterialModel;
        mSelectMode = selectMode;
        // The helper must exist before createItemView and binding run; it is built from the model
        // and the value of getType2 alone.
        mPresenter = createPresenter();
        createItemView(baseMaterialModel);
        // Binding needs mItemView, so createItemView must have assigned it. Fields annotated in
        // subclasses are usable only after this returns.
        ButterKnife.bind(this, mItemView);
    }

    protected MaterialBuyHelper createPresenter() {
        return new MaterialBuyHelper(mContext, this, mModel, getType2());
    }

    public View getItemView() {
        return mItemView;
    }

    /**
     * Must assign mItemView. It is called from the base constructor with the same object that
     * mModel holds.
     */
    abstract void createItemView(IModel model);

    /**
     * Call once after construction. The helper queries ownership while the subclass loads its own
     * content.
     */
    public void start() {
        mPresenter.loadOwnership();
        loadContent();
    }

    abstract void loadContent();

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void showMessage(String messsage) {
        // The dialog is created once and reused. It cannot be dismissed by touch or back, so it
        // stays up until dismissMessage cancels it.
        if (mMessageDialog == null) {
            mMessageDialog = new LoadingProgressDialog(mContext);
            mMessageDialog.setCanceledOnTouchOutside(false);
            mMessageDialog.setCancelable(false);

        }
        mMessageDialog.setTitle("提示");
        mMessageDialog.setMessage(messsage);
        mMessageDialog.show();
    }

    @Override
    public void dismissMessage() {
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.cancel();
        }
    }

    @Override
    public void setTitleVisible(boolean visible) {

    }

    /**
     * Collects subscriptions so onDestroy can cancel them together. In RxJava 1, a
     * CompositeSubscription that has already been unsubscribed cancels anything added to it later
     * at once.
     */
    protected void addSubscription(Subscription s) {
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(s);
    }

    /**
     * The dialog is closed first, then tracked subscriptions are cancelled, then the helper's own
     * work.
     */
    public void onDestroy() {
        dismissMessage();
        if (mSubscriptions != null && mSubscriptions.hasSubscriptions()) {
            mSubscriptions.unsubscribe();
        }
        mPresenter.unsubscribe();
    }

    protected View inflateLayout(int resId) {
        return View.inflate(mContext, resId, null);
    }

    /**
     * The same placeholder drawable covers both loading and failure. RGB_565 uses two bytes per
     * pixel instead of four, at the cost of alpha.
     */
    protected void loadImage(String url, ImageView imageView) {
        HolderDrawable placeHolder = new HolderDrawable(mContext);
        GlideHelper.withContext(mContext)
                .load(url)
                .placeholder(placeHolder).error(placeHolder)
                .format(DecodeFormat.PREFER_RGB_565).into(imageView);
    }

    /**
     * Returns the model to the caller as the activity result under EXTRA_SELECTED_MATERIAL and
     * closes the page. mContext must be an Activity, or the cast throws.
     */
    @Override
    public void refresh() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_SELECTED_MATERIAL", mModel);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    /**
     * The binding class wires this method to clicks on btn_use_or_buy.
     */
    @OnClick
    void clickUseOrBuy() {
        mPresenter.performAction();
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * An empty or null text disables the button. For example, showMessageFor("", bg) shows no
     * label and blocks clicks.
     */
    @Override
    public void showMessageFor(String str, int bgId) {
        mBtnBuyOrUse.setText(str);
        mBtnBuyOrUse.setBackgroundResource(bgId);
        mBtnBuyOrUse.setEnabled(!TextUtils.isEmpty(str));
    }

    @Override
    public boolean isActive() {
        return mSelectMode;
    }

    /**
     * Puts the button into a disabled downloading state, with a fixed label at text size 13.
     */
    @Override
    public void onBackPressed() {
        mBtnBuyOrUse.setEnabled(false);
        mBtnBuyOrUse.setText("正在下载...");
        mBtnBuyOrUse.setTextSize(13);
    }

    /**
     * Only a ProgressButton can show progress; on a plain TextView the call does nothing.
     */
    @Override
    public void setProgress(int progress) {
        if (mBtnBuyOrUse instanceof ProgressButton) {
            ((ProgressButton) mBtnBuyOrUse).setProgress(progress);
        }
    }

    /**
     * Asks the helper to recompute its state. TypefaceDetailView also refetches its coupon here.
     */
    public void refresh2() {
        mPresenter.updateState();
    }

    /**
     * The base createPresenter passes this value to MaterialBuyHelper. Each shown subclass returns
     * its own type string.
     */
    protected String getType2() {
        return "";
    }

    /**
     * Empty hook; TypefaceDetailView overrides it to fetch a coupon price.
     */
    public void onShown() {

    }
}
