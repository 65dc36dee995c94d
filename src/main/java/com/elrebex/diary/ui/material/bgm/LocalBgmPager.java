/*
 * Lists local background music for a page: a header row at index 0, the current choice in slot 1,
 * then what LocalMusicPresenter loads through loadLocalMusic and loadBgm. The adapter is built on
 * the data manager's list, so edits to that list followed by adapter notifications are what update
 * the screen. A chosen track, arriving through onMusicSelected or from the picker result in
 * onActivityResult, is placed in slot 1. It is then either reported upward as "USER_BGM_CHANGED"
 * or only re-highlighted. init highlights slot 1 only when its music id equals the selected one.
 */
package com.elrebex.diary.ui.material.bgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.elrebex.diary.adapter.LabeledModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.material.data.LocalMusicPresenter;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.LocalMusicModel;
import com.elrebex.m_model.model.TitleModel;

import java.util.List;

public class LocalBgmPager extends BaseMaterialPager implements LocalMusicPresenter.LocalMusicListener {
    private long pageId;
    private BgmModel selectedBgm;

    public LocalBgmPager(Context context, long pageId) {
        super(context);
        this.pageId = pageId;
    }

    @Override
    protected void loadData() {
        // The title row is appended before either load starts, so on an empty list it becomes
        // index 0, ahead of the slot that onMusicSelected and init treat as the current choice.
        List<IModel> itemList = dataManager.getItems();
        TitleModel titleModel = new TitleModel("当前选择");
        titleModel.setBackgroundColor(Color.parseColor("#fafafa"));
        titleModel.setTitleColor(Color.parseColor("#999999"));
        titleModel.setTitleSize(13);
        titleModel.setHeight(ScreenUtil.dpToPx(41.0F));
        itemList.add(titleModel);
        ((LocalMusicPresenter) dataManager).loadLocalMusic(context);
        ((LocalMusicPresenter)dataManager).loadBgm(pageId,false);
    }

    @Override
    protected PagedMaterialLoader createDataManager() {
        // This pager is the presenter's LocalMusicListener, so onMusicSelected is called from the
        // presenter.
        return new LocalMusicPresenter(this);
    }

    @Override
    public void onPageLoaded(int result, boolean isEmpty) {
        super.onPageLoaded(result,isEmpty);
        // The highlight is recomputed after each loaded page, because slot 1 may now hold a
        // different item.
        init();
    }

    @Override
    public void onItemEventNotify(String event, View view, IModel data,  int position) {
        // Item events are forwarded to adapterListener, which BgmMaterialPager sets to itself when
        // it creates this pager.
        if(adapterListener != null) {
            adapterListener.onItemEventNotify(event, view, data, position);
        }
    }

    @Override
    protected int getSpanCount2() {
        return 1;
    }

    public void setSearchKeyword(String keyword) {
        ((LabeledModelAdapter)adapter).setLabel(keyword);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ModelAdapter createAdapter() {
        return new LabeledModelAdapter(dataManager.getItems());
    }

    public void setSelectedBgm(BgmModel selectedBgm) {
        // Storing the selection recomputes the highlight at once; only slot 1 can ever be
        // highlighted.
        this.selectedBgm = selectedBgm;
        init();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1026 with RESULT_OK is handled. A null intent or a missing extra still
        // scrolls to the top but adds nothing.
        if(requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            BgmModel audioModel = null;
            if(data != null) {
                audioModel = (BgmModel)data.getSerializableExtra("DIARY_SELECTED_BGM_MODEL");
            }

            // Scrolling to the top keeps slot 1, where the picked model is placed, in view.
            recyclerView.scrollToPosition(0);
            if(audioModel != null) {
                onMusicSelected(audioModel, true);
            }
        }
    }

    @Override
    public void onMusicSelected(IModel model, boolean needApply) {
        List<IModel> itemList = dataManager.getItems();
        // With fewer than two items the list is left unchanged. If slot 1 holds a BgmModel or an
        // empty LocalMusicModel placeholder, it is replaced in place; otherwise the model is
        // inserted and later rows shift down. Example: [title, empty, a] becomes [title, model,
        // a], while [title, localTrack, a] becomes [title, model, localTrack, a].
        if(itemList.size() > 1) {
            IModel localMusicModel = itemList.get(1);
            if(localMusicModel instanceof BgmModel || (localMusicModel instanceof LocalMusicModel && ((LocalMusicModel)localMusicModel).isEmpty)) {
                itemList.set(1, model);
                adapter.notifyItemChanged(1);
            }
            else {
                itemList.add(1, model);
                adapter.notifyItemInserted(1);
            }
        }


        // With needApply and a listener, the choice goes up to the parent, which calls
        // setSelectedBgm back here and so runs init. Otherwise init runs directly against the
        // existing selection.
        if(needApply && eventListener != null) {
            eventListener.logEventWithData("USER_BGM_CHANGED", model);
        }
        else {
            init();
        }
    }

    private void init() {
        // -1 clears the highlight. The value becomes 1 only when a selection exists and slot 1 is
        // a BgmModel with the same music id; a LocalMusicModel in slot 1 is never highlighted
        // here.
        int selectedPosition = -1;
        // 刷新选中项
        if(selectedBgm != null) {
            List<IModel> bgmList = getItems();
            if(bgmList.size() > 1) {
                IModel localModel = bgmList.get(1);
                if(localModel instanceof BgmModel) {
                    BgmModel tBgmModel = ((BgmModel) localModel);
                    if(tBgmModel.getMusicId() == selectedBgm.getMusicId()) {
                        selectedPosition = 1;
                    }
                }
            }
        }

        adapter.setSelectedPosition(selectedPosition);
    }
}
