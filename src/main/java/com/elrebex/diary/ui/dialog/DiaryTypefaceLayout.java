/*
 * Shows a closable list of typeface materials while a diary is edited, and sends each item event
 * to a download, a favorite request or the payment screen, depending on the item's mine, bought
 * and price flags. The layout listens to the shared TypefaceDownloader only while attached to a
 * window. The downloader's progress, finish and failure callbacks update the same model objects
 * held in mModels, which also back the ModelAdapter. Finished downloads leave the list, and the
 * layout hides itself once the list is empty. updateBuyState and updateMineState let outside code
 * push new purchase and ownership id lists into the shown items.
 */
package com.elrebex.diary.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.pay.PaymentMethodActivity;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑日记 选择字体 Layout
 */
public class DiaryTypefaceLayout extends FrameLayout implements ModelAdapter.OnItemEventListener2,
        TypefaceDownloader.TypefaceDownloadListener {
    private Context mContext;

    @BindView(R.id.rv_typeface)
    RecyclerView mRvTypeface;

    /**
     * Passed to the ModelAdapter in initView; every method below that changes this list then
     * notifies the adapter.
     */
    private List<IModel> mModels = new ArrayList<>();
    private ModelAdapter mAdapter;

    public DiaryTypefaceLayout(Context context) {
        this(context, null);
    }

    public DiaryTypefaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Inflation and ButterKnife.bind must come first, because mRvTypeface stays null until the
     * binding fills it.
     */
    private void initView() {
        inflate(mContext, R.layout.window_diary_typeface, this);
        ButterKnife.bind(this);
        mRvTypeface.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ModelAdapter(mModels);
        mAdapter.setItemListener(this);
        mRvTypeface.setAdapter(mAdapter);
        mRvTypeface.setHasFixedSize(false);
    }

    /**
     * 设置字体数据
     */
    public void setData(List<TypefaceMaterialModel> typefaceModelList) {
        // A null list keeps the current items, while an empty list clears them.
        if (typefaceModelList == null) {
            return;
        }

        mModels.clear();
        for (TypefaceMaterialModel materialModel : typefaceModelList) {
            // 设置模型类型
            materialModel.setModelType(59);
            mModels.add(materialModel);
        }
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_close)
    void clickClose() {
        setVisibility(GONE);
    }

    /**
     * Removing the listener here pairs with adding it in onAttachedToWindow, so a detached layout
     * gets no download callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TypefaceDownloader.getInstance().removeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TypefaceDownloader.getInstance().addListener(this);
    }

    @Override
    public void onItemEventNotify(String type, View view, IModel model, final int position) {
        // The cast holds while only setData fills mModels, since it adds nothing but
        // TypefaceMaterialModel items.
        final TypefaceMaterialModel materialModel = (TypefaceMaterialModel) model;

        // 新增下载
        if (materialModel.isMine()) {
            TypefaceDownloader.getInstance().download(materialModel);
            return;
        }

        // 已购买或免费下载字体
        if (materialModel.isBuy() || materialModel.getPrice() == 0) {
            DiaryApiClient.getInstance().setFavorite(model).doOnSubscribe(new rx.functions.Action0() {
                @Override
                public void call() {
                    ToastUtil.showToast("购买中...");
                }
            }).subscribe(new ApiSubscriber<BaseResponse<Boolean>>() {
                @Override
                public void onNext(BaseResponse<Boolean> booleanBaseResponse) {
                    if (booleanBaseResponse != null && booleanBaseResponse.isSucceed()) {
                        MaterialIdCache.getInstance().addSecondaryId("typeface", materialModel.getMaterialId());
                        MaterialIdCache.getInstance().addPrimaryId("typeface", materialModel.getMaterialId());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } else {
            // Every other item, unbought with a nonzero price, opens PaymentMethodActivity with
            // the material type and the model as extras.
            Intent intent = new Intent(mContext, PaymentMethodActivity.class);
            intent.putExtra("material_type", "typeface");
            intent.putExtra("EXTRA_MATERIAL_MODEL", materialModel);
            mContext.startActivity(intent);
        }
    }

    /**
     * Called after downloads and ownership updates remove entries; it hides the layout but never
     * shows it again.
     */
    private void hideIfEmpty() {
        if(mModels.isEmpty()) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onProgress(TypefaceMaterialModel model, float progress, long size, boolean success) {
        // progress is multiplied by 100 and truncated, so 0.375 gives 37. The size and success
        // arguments are not read. Only the matching row is redrawn. A model missing from the list
        // (indexOf gives -1) is still updated but not redrawn.
        model.setStatus(TypefaceMaterialModel.Status.DOWNLOADING);
        model.downloadProgress = (int) (progress * 100);
        int position = mModels.indexOf(model);
        if(position >= 0) {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloaded(TypefaceMaterialModel model) {
        // A finished typeface leaves the picker, as updateMineState also drops items that are
        // already downloaded.
        mModels.remove(model);
        mAdapter.notifyDataSetChanged();
        hideIfEmpty();
    }

    @Override
    public void onFailed(TypefaceMaterialModel model) {
        // Resets the item to not downloaded and refreshes the whole list rather than one row.
        model.setStatus(TypefaceMaterialModel.Status.NO_DOWNLOAD);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新购买状态
     */
    public void updateBuyState(String materialType, List<Long> buyIdList) {
        // Only "typeface" updates apply; other material types are ignored.
        if (!TextUtils.equals(materialType, "typeface")) {
            return;
        }
        for (int i = 0; i < mModels.size(); i++) {
            TypefaceMaterialModel materialModel = (TypefaceMaterialModel) mModels.get(i);
            // Matching is by typeface id, and only rows whose bought flag really changes are
            // redrawn. With ids [5, 9] and an unbought item of id 9, that item becomes bought and
            // its row is redrawn.
            boolean isBuy = buyIdList.contains(materialModel.getTypefaceId());
            if (isBuy != materialModel.isBuy()) {
                materialModel.setBuy(isBuy);
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 更新新增状态
     */
    public void updateMineState(String materialType, List<Long> mineIdList) {
        if (!TextUtils.equals(materialType, "typeface")) {
            return;
        }

        // Walks backwards so a removal does not shift the indices still to visit.
        for(int i = mModels.size() - 1; i >= 0; i--) {
            TypefaceMaterialModel materialModel = (TypefaceMaterialModel) mModels.get(i);
            boolean isMine = materialModel.isMine();
            // The new mine flag is written on every item, so items missing from mineIdList lose
            // it.
            boolean isMineNew = mineIdList.contains(materialModel.getTypefaceId());
            materialModel.setMine(isMineNew);
            // For items now owned, already downloaded ones leave the list. Ones not downloaded
            // start a download only if they were not mine before, so a repeated update does not
            // restart it.
            if(isMineNew) {
                if(TypefaceDownloader.getInstance().isDownloaded(materialModel.getTypefaceId())) {
                    mModels.remove(materialModel);
                } else if(!isMine) {
                    TypefaceDownloader.getInstance().download(materialModel);
                }
            }
        }

        // Both the hide check and the full refresh run even when nothing changed.
        hideIfEmpty();

        mAdapter.notifyDataSetChanged();
    }
}
