/*
 * Lets the user manage one kind of saved material, chosen by the "EXTRA_DELETE_TYPE" intent extra,
 * and uploads the resulting order of material ids. initView reads the type, and initMaterialPager
 * builds a general pager for most types or a separate multi-category pager for "paint". At most
 * one of materialPager and paintMaterial is set, and every later step checks them in that order.
 * The title bar's right text calls save, which turns item ids into JSON arrays and posts them
 * through DiaryApiClient. A shared callback refreshes MaterialIdCache, reports the outcome and
 * finishes. The guide callbacks show a mask and an overlay, and clicking that overlay or pressing
 * back hands control back to the pager.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.ui.base.BaseTitleBar;
import com.elrebex.diary.ui.diarybook.DiaryBookListPager;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.diary.ui.material.BlankTemplatePager;
import com.elrebex.diary.ui.material.GuidedMultiCategoryPager;
import com.elrebex.diary.ui.material.MaterialGuidePager;
import com.elrebex.diary.ui.material.StickyGroupPager;
import com.elrebex.diary.ui.material.WallpaperMaterialPager;
import com.elrebex.diary.ui.material.typeface.RecommendTypefacePager;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.PaintTypeModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

/**
 * 管理物料
 */
public class MaterialEditActivity extends BaseActivity implements View.OnClickListener,MaterialGuidePager.GuideListener {

    @BindView(R.id.title_bar)
    BaseTitleBar mTitleBar;
    @BindView(R.id.material_container)
    LinearLayout mMaterialContainer;
    @BindView(R.id.guide_mask)
    View mGuideMask;
    /**
     * Shown and hidden together with the guide mask; its visibility is the flag onBackPressed uses
     * to tell whether a guide is up.
     */
    @BindView(R.id.fake)
    View mFakeView;

    /**
     * Null for "paint" and for any type the switch does not know.
     */
    protected BaseMaterialPager materialPager;
    //画笔物料使用单独的页面
    private GuidedMultiCategoryPager paintMaterial;
    /**
     * Raw extra value; the save callback also compares it with "diary_book" and returns it to the
     * caller as "material_type".
     */
    private String materialType;

    @Override
    public void initView() {
        setContentView(R.layout.fragment_base_material_edit);
        ButterKnife.bind(this);

        initTitleBar();
        Intent intent = getIntent();
        // A missing or empty type shows a toast and finishes before any pager is built, so the
        // switch below never sees null, which would throw in a string switch.
        materialType = intent.getStringExtra("EXTRA_DELETE_TYPE");
        if(TextUtils.isEmpty(materialType)) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }
        // Replaces the white set in initTitleBar: white in diary edit mode, otherwise the base
        // activity's status bar color.
        mTitleBar.setBackgroundColor(getStatusBarColor());

        initMaterialPager();

        if(null != materialPager) {
            // The pager's root fills the container, and the guide listener is attached before
            // reload, only for pagers that are MaterialGuidePager.
            mMaterialContainer.addView(materialPager.getRootView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if(materialPager instanceof MaterialGuidePager) {
                ((MaterialGuidePager) materialPager).setGuideListener(this);
            }
            materialPager.reload();
        }else if(null != paintMaterial){
            mMaterialContainer.addView(paintMaterial.getRootView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            paintMaterial.setGuideListener(this);
            paintMaterial.reload();

        }

        // Overlay clicks go to onClick, which leaves the guide the same way a back press does.
        mFakeView.setOnClickListener(this);

        mTitleBar.setBackgroundColor(getStatusBarColor());
    }

    public boolean isInDiaryEditMode(){
        // Defaults to false when the extra is absent; drives both the fullscreen choice and the
        // status bar color.
        return getIntent().getBooleanExtra("EXTRA_IN_DIARY_EDIT_MODE",false);
    }

    /**
     * 根据标识初始化对应的界面
     */
    protected void initMaterialPager(){
        // A type not listed here, such as "print", leaves both pagers null, so nothing is added to
        // the container and save does nothing. "paint" sets only paintMaterial.
        switch (materialType) {
            case "template": //模板 - 模板管理
                materialPager = new BlankTemplatePager(this, false, true);
                break;
            case "wallpaper":
                materialPager = new WallpaperMaterialPager(this, false, true);
                break;
            case "stickyGroup":
                materialPager = new StickyGroupPager(this);
                break;
            case "diary_book": //日记本 - 日记本管理
                materialPager = new DiaryBookListPager(this, true);
                break;
            case "typeface": //字体 - 字体管理
                materialPager = new RecommendTypefacePager(this);
                break;
            case "paint":
                paintMaterial = new GuidedMultiCategoryPager(this, false, true);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // While the guide overlay is visible, back returns the pager to its normal state instead
        // of closing the screen.
        if(mFakeView.getVisibility() == View.VISIBLE){
            if(materialPager instanceof MaterialGuidePager) {
                ((MaterialGuidePager) materialPager).setupDragSort();
            }else if(null != paintMaterial){
                paintMaterial.initView();
            }
        }else {
            finish();
        }
    }

    private void initTitleBar() {
        // The left icon closes without saving; only the right text uploads changes.
        mTitleBar.setRightText("确定");
        mTitleBar.setRightTextVisibility(true);

        mTitleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        mTitleBar.setBackgroundColor(Color.WHITE);
    }

    private void save() {
        // materialPager wins when both could apply; with neither set the screen stays open.
        if(materialPager != null){
            saveMaterials();
        }else if(null != paintMaterial){
            savePaintMaterials();
        }
    }

    private void saveMaterials() {
        // Nothing changed means no request, just close.
        if(!materialPager.isDataChanged()) {
            finish();
            return;
        }

        List<IModel> itemList = materialPager.getItems();

        JSONArray jsonArray = new JSONArray();
        // Only BaseMaterialModel items contribute, in list order, so items with ids A then B give
        // a two-element array [A, B].
        for (IModel item : itemList) {
            if(item instanceof BaseMaterialModel) {
                jsonArray.put(((BaseMaterialModel) item).getMaterialId());
            }
        }

        Subscription requestSubscription = null;
        String key = materialPager.getKey();
        // Diary books are saved with the id array alone through fetchRawByKey; every other key
        // sends the key plus the array through fetchRawByPair. The loading dialog appears only
        // when the request is subscribed.
        if ("diary_book".equals(key)) {
            requestSubscription = DiaryApiClient.getInstance().fetchRawByKey(jsonArray.toString())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading("保存中...");
                        }
                    })
                    .subscribe(createSaveCallback());
        }else {
            requestSubscription = DiaryApiClient.getInstance().fetchRawByPair(key, jsonArray.toString())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading("保存中...");
                        }
                    })
                    .subscribe(createSaveCallback());
        }

        // Registered through addSubscription on the base activity.
        if(null != requestSubscription) {
            addSubscription(requestSubscription);
        }
    }

    private void savePaintMaterials(){
        // No categories means an early return with no request and no finish, so the screen stays
        // open.
        List<IModel> list = paintMaterial.getCategories();
        if(list == null || list.isEmpty()){
            return;
        }

        List<Observable<ResponseBody>> observableList = new ArrayList<>();
        for (IModel model : list) {
            if((model instanceof PaintTypeModel)){
                // Each PaintTypeModel category becomes its own request under its key plus "Paint",
                // so a category key "pen" is saved as "penPaint". Categories whose findPaintItems
                // returns null are skipped.
                String key = ((PaintTypeModel)model).paintTypeKey;
                final List<IModel> items = paintMaterial.findPaintItems(key);
                if(null == items){
                    continue;
                }
                JSONArray jsonArray = new JSONArray();
                for (IModel item : items) {
                    if(item instanceof BaseMaterialModel) {
                        jsonArray.put(((BaseMaterialModel) item).getMaterialId());
                    }
                }
                Observable<ResponseBody> fetchRawByPair = DiaryApiClient.getInstance().fetchRawByPair(key + "Paint", jsonArray.toString());
                observableList.add(fetchRawByPair);
            }
        }

        if(observableList.size() > 0){
             // Observable.merge runs all category requests as one stream. The callback gets one
             // onNext per response, onCompleted only after all of them finish, and onError as soon
             // as any one fails. The loading dialog is shown once.
             addSubscription(Observable.merge(observableList)
                     .doOnSubscribe(new Action0() {
                         @Override
                         public void call() {
                             showLoading("保存中...");
                         }
                     })
                     .subscribe(createSaveCallback()));
        }else {
            finish();
        }

    }

    /**
     * A fresh subscriber for each save; it reads the activity's fields when each event arrives.
     */
    private ApiSubscriber<ResponseBody> createSaveCallback() {
        return new ApiSubscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                onSaveResult(responseBody);
            }

            public void onSaveResult(ResponseBody responseBody) {
                // A null body refreshes nothing. Diary books refresh through fetchBooks in
                // onCompleted instead. Paint refreshes the "paint" ids on every merged response;
                // other types refresh their pager key.
                if(responseBody == null) {
                    return;
                }
                if(TextUtils.equals(materialType, "diary_book")) {
                    return;
                }
                if(null != paintMaterial){
                    MaterialIdCache.getInstance().refreshAllIds("paint");
                }else if(null != materialPager){
                    MaterialIdCache.getInstance().refreshAllIds(materialPager.getKey());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The dialog is dismissed but the screen stays open, so the user can press save
                // again.
                super.onError(throwable);
                ToastUtil.showToast("保存出错！");
                dismissLoading();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                ToastUtil.showToast("保存成功！");

                dismissLoading();

                Intent intent = new Intent();
                // Diary books are refetched and no result is set; other types return RESULT_OK
                // with the type, which the starting activity receives under its request code.
                if(TextUtils.equals(materialType, "diary_book")) {
                    DiaryBookManager.getInstance().fetchBooks();
                }else {
                    intent.putExtra("material_type", materialType);
                    setResult(RESULT_OK, intent);
                }

                finish();
            }
        };
    }

    @Override
    public void onGuideShown() {
        // Making the overlay visible turns back presses and overlay clicks into guide exits.
        mGuideMask.setVisibility(View.VISIBLE);
        mFakeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGuideHidden() {
        mGuideMask.setVisibility(View.GONE);
        mFakeView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v == mFakeView) {
            if(materialPager instanceof MaterialGuidePager) {
                ((MaterialGuidePager) materialPager).setupDragSort();
            }else if(null != paintMaterial){
                paintMaterial.initView();
            }
        }
    }

    @Override
    public boolean isFullscreen() {
        // Fullscreen only in diary edit mode and only on a narrow screen.
        return isInDiaryEditMode() && ScreenDimens.isNarrowScreen();
    }

    @Override
    public int getStatusBarColor() {
        // White in diary edit mode; elsewhere the base activity decides.
        if(isInDiaryEditMode()){
            return Color.WHITE;
        }
        return super.getStatusBarColor();
    }
}
