/*
 * Shows the sticker picker: a main pager of sticker categories and a second pager of sticker
 * groups. A sticker tap loads its thumbnail as a bitmap through Glide inside an Observable. The
 * bitmap either replaces the selected StickyElement, which records an EditCommand holding the
 * before and after models, or is added as a new element. When the extras carry
 * EXTRA_STICKYGROUP_ID, that group is selected once materials first load and after each data
 * update. A group missing from the categories is looked up in the second pager and then fetched
 * from the API. Groups that the diary in the extras already uses are pushed into the second pager
 * on setup and on each data update.
 */
package com.elrebex.diary.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.eidtor.command.EditCommand;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.StickyElement;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.ui.material.StickyGroupBasePager;
import com.elrebex.diary.ui.material.StickyMaterialPager;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.StickyMaterialModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.serializeModel.StickyModel;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 贴纸fragment
 */

public class StickyFragment extends BaseMaterialFragment
{
    /**
     * Holds the pending thumbnail load, so that a new sticker tap or hiding the fragment can
     * cancel it.
     */
    private Subscription mSubscription;

    @Override
    public void initViews()
    {
        super.initViews();
        // Runs after super.initViews, which is expected to have created secondPager through
        // initPager before it is cast here.
        applyDiaryStickyGroups();
    }

    // 设置日记包含的贴纸分组
    private void applyDiaryStickyGroups()
    {
        // Returns silently when there are no extras, no diary model or no group list. Both
        // initViews and onDataUpdate call this.
        if (getExtraBundle() == null)
            return;

        DiaryModel diaryModel = (DiaryModel) getExtraBundle().getSerializable("EXTRA_DIARY_MODEL");
        if (diaryModel == null || diaryModel.getIncludeStickyGroupList() == null)
            return;

        ((StickyGroupBasePager) secondPager).setStickyGroups(diaryModel.getIncludeStickyGroupList());
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
    }

    @Override
    protected void initPager()
    {
        // onItemEvent, onMaterialSelected and the group lookups cast mainPager to
        // StickyMaterialPager and secondPager to StickyGroupBasePager, so both casts depend on
        // these types.
        mainPager = new StickyMaterialPager(getContext());
        secondPager = new StickyGroupBasePager(getContext());
    }

    @Override
    protected String getMaterialType()
    {
        // The same type key is passed to refreshMaterialIds in initData.
        return "stickyGroup";
    }

    @Override
    public void initData()
    {
        refreshMaterialIds("stickyGroup");
    }

    @Override
    public void logEventWithData(String action, Object... data)
    {
        // The categories of the main pager are used by selectStickyGroup, so the pending group is
        // selected only once the first load has finished.
        super.logEventWithData(action, data);
        //数据加载完之后，如果有选中的具体某一分组，则直接进入该分组
        if ("FIRST_LOAD_MATERIAL_FINISH".equals(action))
            selectStickyGroup();

    }

    /**
     * Callers must pass a non-null material model, because its fields are read whenever the bitmap
     * is non-null and the fragment is added. The diary host is refreshed even when the bitmap is
     * null or the fragment is detached.
     */
    public void addStickerBitmap(Bitmap bitmap, StickyMaterialModel stickyMaterialModel)
    {
        if (bitmap != null && isAdded())
        {
            // The selection is read before restoreElement(null) is called, and the element is
            // passed back to restoreElement once editing is done.
            EditorElement editorElement = getSelectedElement();
            restoreElement(null);
            if (editorElement instanceof StickyElement)
            {
                // The old model is built before any setter runs, so the command holds the
                // element's state from before the change.
                StickyModel oldStickyModel = (StickyModel) editorElement.buildModel(null, null);

                StickyElement stickyElement = (StickyElement) editorElement;
                stickyElement.setResId(stickyMaterialModel.getStickyId());
                stickyElement.setStickyGroupId(stickyMaterialModel.getStickyGroupId());
                String imageUrl = stickyMaterialModel.getThumbUrl();
                stickyElement.setImageUrl(imageUrl);
                stickyElement.setBlend(stickyMaterialModel.isCanchangecolor());
                stickyElement.fitBitmap(bitmap);

                StickyModel newStickyModel = (StickyModel) editorElement.buildModel(null, null);
                // Only this replacement path records an EditCommand. A newly added sticker takes
                // the other branch, which records none here.
                EditCommand editCommand = new EditCommand(editorElement, oldStickyModel, newStickyModel);
                getMaterialManager().addCommand(editCommand);

                restoreElement(editorElement);
            } else
            {
                // The element is added before its properties are set. It uses setBitmapContent
                // where the replacement path uses fitBitmap.
                StickyElement stickyElement = new StickyElement(getContext());
                addElement(stickyElement);

                //设置图片属性
                stickyElement.setResId(stickyMaterialModel.getStickyId());
                stickyElement.setStickyGroupId(stickyMaterialModel.getStickyGroupId());
                String imageUrl = stickyMaterialModel.getThumbUrl();
                stickyElement.setImageUrl(imageUrl);
                stickyElement.setBlend(stickyMaterialModel.isCanchangecolor());
                stickyElement.setBitmapContent(bitmap);

                restoreElement(stickyElement);
            }
        }

        refreshDiaryHost();
    }

    @Override
    public void onDataUpdate()
    {
        // A data update can change both the categories and the diary's groups, so the pending
        // group is selected again and the diary's groups are reapplied.
        selectStickyGroup();
        applyDiaryStickyGroups();
    }

    //如果外部有传stickyGroup对象，则选中该对象所在的分组
    private void selectStickyGroup()
    {
        Bundle bundle = getExtraBundle();
        if (bundle == null)
        {
            return;
        }

        // Bundle.getLong returns 0 when the key is missing, so 0 means no group was requested.
        long stickyGroupId = bundle.getLong("EXTRA_STICKYGROUP_ID");
        if (stickyGroupId == 0)
        {
            return;
        }


        // Categories that are not yet loaded fall straight through to loadStickyGroup.
        List<IModel> models = ((StickyMaterialPager) mainPager).getCategories();
        if (models == null)
        {
            loadStickyGroup(stickyGroupId);
            return;
        }

        // Only StickyGroupModel entries are compared by id. For example, asking for group 42 when
        // the categories hold groups 7 and 42 selects it in the pager, and asking for group 99
        // loads it instead.
        boolean isExist = false;
        for (IModel model : models)
        {
            if (model instanceof StickyGroupModel && ((StickyGroupModel) model).getStickyGroupId() == stickyGroupId)
            {
                isExist = true;
            }
        }

        if (isExist)
            ((StickyMaterialPager) mainPager).selectStickyGroup(stickyGroupId);
        else
            loadStickyGroup(stickyGroupId);
    }

    /**
     * Opens the detail view with a one-item list at position 0, using a group found in the second
     * pager if there is one. Otherwise it fetches the group from the API.
     */
    private void loadStickyGroup(long id)
    {
        //如果素材地图包含这个分组则直接显示，不用去请求接口
        StickyGroupBasePager pager = (StickyGroupBasePager) secondPager;
        StickyGroupModel stickyGroupModel = pager.findStickyGroup(id);
        if (stickyGroupModel != null)
        {
            List<IModel> modelList = new ArrayList<>();
            modelList.add(stickyGroupModel);
            startMaterialDetail(null, modelList, 0);
            return;
        }

        // The subscription is registered through addSubscription and, like onHotTagsLoaded, takes
        // the raw response and reads it as a StickyGroupModel response.
        addSubscription(DiaryApiClient.getInstance().fetchStickyGroup(id).subscribe(new ApiSubscriber<BaseResponse>()
        {
            @Override
            public void onNext(BaseResponse value)
            {
                onGroupLoaded(value);
            }

            private void onGroupLoaded(BaseResponse<StickyGroupModel> response)
            {
                // A response without data opens nothing.
                StickyGroupModel stickyGroupModel = response.getData();
                if (stickyGroupModel != null)
                {
                    List<IModel> modelList = new ArrayList<>();
                    modelList.add(stickyGroupModel);
                    startMaterialDetail(null, modelList, 0);
                }

            }
        }));
    }

    @Override
    public void onItemEvent(String eventType, View view, IModel model, int position)
    {
        // Only "click" events are handled.
        if (!TextUtils.equals(eventType, "click"))
        {
            return;
        }

        // Items that require VIP open the VIP detail dialog and are never loaded or added.
        if (ModelHelper.isVipRequired(model))
        {
            VipPrivilegeDialog.VipDialogLauncher.openVipDetail(getContext());
            return;
        }

        if (model instanceof StickyMaterialModel)
        {
            // Cancels an unfinished thumbnail load, so only the sticker tapped last is added.
            if (mSubscription != null && !mSubscription.isUnsubscribed())
            {
                mSubscription.unsubscribe();
                mSubscription = null;
            }

            // 预览贴纸素材
            mSubscription = Observable.create(new Action1<Emitter<Bitmap>>()
            {
                @Override
                public void call(final Emitter<Bitmap> emitter)
                {
                    // When the fragment has no activity or is no longer added, it emits null and
                    // completes; onNext ignores null.
                    Activity activity = getActivity();
                    if (activity == null || !StickyFragment.this.isAdded())
                    {
                        emitter.onNext(null);
                        emitter.onCompleted();
                        return;
                    }

                    // Glide delivers the bitmap through the SimpleTarget callbacks, and the
                    // emitter forwards them, so the Observable emits at most one value.
                    // BackpressureMode.NONE adds no buffering.
                    GlideHelper.with(activity).asBitmap().load(((StickyMaterialModel) model).getThumbUrl()).into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
                        {
                            emitter.onNext(bitmap);
                            emitter.onCompleted();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable)
                        {
                            super.onLoadFailed(errorDrawable);
                            // A failed load becomes onError, which shows the download-failed toast
                            // if the fragment is still added.
                            emitter.onError(new Throwable());
                            emitter.onCompleted();
                        }
                    });
                }
            }, Emitter.BackpressureMode.NONE).subscribe(new Subscriber<Bitmap>()
            {
                @Override
                public void onCompleted()
                {

                }

                @Override
                public void onError(Throwable throwable)
                {
                    if (StickyFragment.this.isAdded())
                    {
                        showToast(getString(R.string.download_fail));
                    }
                }

                // Adds the bitmap only when it is non-null and the fragment is still added, so a
                // null emitted for a detached fragment does nothing.
                @Override
                public void onNext(Bitmap bitmap)
                {
                    // 加载成功
                    if (bitmap != null && StickyFragment.this.isAdded())
                    {
                        addStickerBitmap(bitmap, (StickyMaterialModel) model);
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Cancels the thumbnail load on both hide and show. The subscription handles only the
        // sticker tap that started it.
        super.onHiddenChanged(hidden);
        // 隐藏或者关闭fragment时取消加载
        if (mSubscription != null && !mSubscription.isUnsubscribed())
        {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    public void onItemEventSecond(String eventType, View view, final IModel model, int position)
    {
        if (!TextUtils.equals(eventType, "click"))
        {
            return;
        }

        //进入某个主题的贴纸集合
        if (model instanceof StickyGroupModel)
        {
            // A group click opens the detail view for that position in the second pager, with no
            // extras.
            startMaterialDetailFromPage(null, false, position);
        }
    }

    @Override
    public void onMaterialSelected(IModel model)
    {
        super.onMaterialSelected(model);
        // 贴纸找到相应的分类，切换主页
        if (model instanceof StickyGroupModel)
        {
            // Finds the index of the category whose group id matches the selected group, and
            // switches the main pager to that page. Nothing changes when no category matches.
            List<IModel> models = ((StickyMaterialPager) mainPager).getCategories();
            for (int i = 0; i < models.size(); i++)
            {
                IModel item = models.get(i);
                if (item instanceof StickyGroupModel && ((StickyGroupModel) item).getStickyGroupId() == ((StickyGroupModel) model).getStickyGroupId())
                {
                    ((StickyMaterialPager) mainPager).setCurrentPage(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onMaterialSelectedHook(IModel model)
    {
        // Switches the outer ViewPager to its first item.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void transformView(float state, float alpha, float value, BottomSheetLayout sheetLayout, View sheetView)
    {
        super.transformView(state, alpha, value, sheetLayout, sheetView);
        // mainPager stays null until initPager runs, so early sheet events are ignored.
        if (mainPager == null)
        {
            return;
        }

        ((StickyMaterialPager) mainPager).onSheetPositionChanged(state, alpha, value, sheetLayout, sheetView);
    }

    @Override
    protected int getPeekHeight()
    {
        // Peek height is 45% of the screen height; for example, a 1920 px screen gives (int)(1920
        // × 0.45) = 864 px.
        return (int) (ScreenUtil.getScreenHeight() * 0.45F);
    }
}
