/*
 * Handles buying a diary template, and also lists the template's sticker groups and typefaces,
 * each with its own claim and pay flow. loadMaterials fetches those lists, and applyMaterials
 * copies them into the lists shared with the two adapters, then fills their bought and mine flags
 * from MaterialIdCache. The cache callbacks keep those flags current afterwards. The adapter
 * listeners open details, open payment or claim through purchase, whose success writes the ids
 * into the cache. downloadMaterial downloads the selected typefaces in parallel; each callback
 * updates its DownloadItem and messages a main-thread Handler, which sums progress and re-runs
 * updateState once every item has ended, while unsubscribe cancels the calls.
 */
package com.elrebex.diary.material.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elrebex.diary.activity.pay.PaymentMethodActivity;
import com.elrebex.diary.adapter.StickyGroupListAdapter;
import com.elrebex.diary.adapter.TypefaceListAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.api.DownloadResponseBody;
import com.elrebex.diary.hybrid.callback.HybridCallback;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.DiaryMaterialModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 模板素材Helper,外加专属贴纸和个性字体，这两个是读贴纸集和字体购买状态的
 */
public class TemplateBuyHelper extends MaterialBuyHelper {

    /**
     * Created lazily by the getters; every method that notifies an adapter checks for null, so the
     * lists can change before any adapter exists.
     */
    private StickyGroupListAdapter stickyAdapter;//专属贴纸集适配器
    private TypefaceListAdapter typefaceAdapter;//个性字体适配器

    private Handler handler;
    private DiaryModel diary; //模板对象
    /**
     * The same list objects are handed to the adapters, so applyMaterials clears and refills them
     * rather than replacing them.
     */
    private List<StickyGroupModel> stickyGroups = new ArrayList<>();
    private List<TypefaceMaterialModel> typefaces = new ArrayList<>();
    /**
     * Holds only the typefaces of the current download run whose files were missing; the Handler
     * reads these to compute progress.
     */
    private List<DownloadItem> downloadItems = new ArrayList<>(); //下载集合

    //下载调用的call对象集合，页面销毁时取消
    private List<Call<ResponseBody>> downloadCalls = new ArrayList<>();

    /**
     * The template is also the base material under type "template", so its own price and ownership
     * drive the main button.
     */
    public TemplateBuyHelper(Context context, HybridCallback appPanel, DiaryModel diaryModel) {
        super(context, appPanel, diaryModel, "template");
        this.diary = diaryModel;
        //这个是用于下载回调通知的Handler
        initHandler();
    }

    //专属贴纸 适配器
    public StickyGroupListAdapter getStickyAdapter() {
        if (stickyAdapter == null) {
            stickyAdapter = new StickyGroupListAdapter(stickyGroups);
        }
        // The listener is set on every call and replaces the previous one, so each call leaves
        // exactly one listener attached.
        stickyAdapter.setListener(new StickyGroupListAdapter.OnStickyGroupClickListener() {
            @Override
            public void onItemClick(StickyGroupModel stickyGroupModel, int position) {
                //点击标题项，跳转预览详情界面
                ArrayList<IModel> stickyList = new ArrayList<IModel>(stickyGroups);
                // Passes a copy of the whole list together with the tapped position to the detail
                // screen.
                ActivityLauncher.openMaterialDetail(context, stickyList, position, panel.isActive());
            }

            @Override
            public void onCheckClick(boolean isChecked, StickyGroupModel stickyGroupModel) {
                // Decision order: already claimed does nothing, bought but unclaimed claims again,
                // priced goes to payment, free is claimed.
                if (stickyGroupModel.isMine()) {
                    //已领，表示可以用
                    return;
                }
                if (stickyGroupModel.isBuy()) {
                    //已购，直接领取
                    purchase(stickyGroupModel);
                    return;
                }
                if (stickyGroupModel.getPrice() > 0) {
                    //需要付费
                    Intent intent = new Intent(context, PaymentMethodActivity.class);
                    intent.putExtra("material_type", "stickyGroup");
                    intent.putExtra("EXTRA_MATERIAL_MODEL", stickyGroupModel);
                    context.startActivity(intent);
                } else {
                    //免费没有购买的，领取
                    purchase(stickyGroupModel);
                }
            }
        });
        return stickyAdapter;
    }

    public TypefaceListAdapter getTypefaceAdapter() {
        if (typefaceAdapter == null) {
            typefaceAdapter = new TypefaceListAdapter(typefaces);
        }
        typefaceAdapter.setListener(new TypefaceListAdapter.OnTypefaceClickListener() {
            @Override
            public void onItemClick(TypefaceMaterialModel typefaceModel, int position) {
                //点击标题项，跳转预览详情界面
                ArrayList<IModel> typefaceList = new ArrayList<IModel>(typefaces);
                ActivityLauncher.openMaterialDetail(context, typefaceList, position, panel.isActive());
            }

            @Override
            public void onCheckClick(boolean isChecked, TypefaceMaterialModel typefaceModel) {
                if (typefaceModel.isMine()) {
                    //已领，表示可以用
                    return;
                }
                if (typefaceModel.isBuy()) {
                    //已购，直接领取
                    purchase(typefaceModel);
                    return;
                }
                // Same order as for sticker groups, with the typeface type tag sent to payment.
                if (typefaceModel.getPrice() > 0) {
                    //需要付费
                    Intent intent = new Intent(context, PaymentMethodActivity.class);
                    intent.putExtra("material_type", "typeface");
                    intent.putExtra("EXTRA_MATERIAL_MODEL", typefaceModel);
                    context.startActivity(intent);
                } else {
                    //免费资源，购买了即表示可以使用
                    purchase(typefaceModel);
                }
            }
        });
        return typefaceAdapter;
    }

    //领取素材
    private void purchase(final IModel model) {
        // Unlike buy, shows no progress message and leaves the template's own state alone; only
        // the cache is updated on success.
        if (model == null) {
            return;
        }
        //直接领取
        addSubscription(DiaryApiClient.getInstance().setFavorite(model)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse<Boolean> response) {
                        if (response == null || !response.isSucceed()) {
                            return;
                        }
                        recordOwnership(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    //记录购买或领取信息
    private void recordOwnership(IModel model) {
        //获取素材类型
        if (!(model instanceof BaseMaterialModel)) {
            return;
        }
        // Maps the model class to its cache key; any class other than these two returns without
        // recording anything.
        String materialType = null;
        if (model instanceof TypefaceMaterialModel) {
            materialType = "typeface";
        } else if (model instanceof StickyGroupModel) {
            materialType = "stickyGroup";
        }
        if (TextUtils.isEmpty(materialType)) {
            return;
        }
        //修改素材状态，如果以购买的话，买的并且领了
        MaterialIdCache idCache = MaterialIdCache.getInstance();
        // Records the item as both bought and claimed, as markBought does for the main material.
        idCache.addPrimaryId(materialType, ((BaseMaterialModel) model).getMaterialId());
        idCache.addSecondaryId(materialType, ((BaseMaterialModel) model).getMaterialId());
    }

    private void initHandler() {
        // Bound to the main looper, so progress and state updates reach the panel on the UI thread
        // whichever thread the download callbacks run on.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Totals are recomputed from every DownloadItem on each message instead of being
                // kept as running sums.
                int totalProgress = 0;
                long totalBytes = 0;
                boolean finished = true;
                boolean success = true;
                for (DownloadItem item : downloadItems) {
                    totalProgress += item.doneBytes;
                    totalBytes += item.totalBytes;
                    //检测是否完成
                    if (!item.failed && !item.success) {
                        // An item counts as finished once it has failed or succeeded; any item
                        // still running keeps finished false.
                        finished = false;
                    }
                    //检测是否全部成功
                    if (!item.success) {
                        success = false;
                    }
                }
                //设置下载进度
                int progress = (int) ((float) totalProgress / totalBytes * 100);
                panel.setProgress(progress);
                // Only a 0x102 end message can close the run, while 0x101 progress messages just
                // move the bar. The title is shown only if every item succeeded.
                if (finished && msg.what == 0x102) {
                    //所有下载均已结束
                    panel.setTitleVisible(success);
                    updateState();
                }
                return true;
            }
        });
    }

    //加载模板关联的贴纸集和字体
    public void loadMaterials() {
        // Fetches the sticker groups and typefaces tied to this diary id; a null response is
        // dropped, and a null payload is ignored by applyMaterials.
        addSubscription(DiaryApiClient.getInstance().fetchDiaryMaterial(diary.getDiaryId()).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse<DiaryMaterialModel> response) {
                if (response == null) {
                    return;
                }
                applyMaterials(response.getData());
            }
        }));
    }

    //应用数据，并读取购买信息
    private void applyMaterials(DiaryMaterialModel materialModel) {
        if (materialModel == null) { return; }
        //应用粘纸和字体
        stickyGroups.clear();
        typefaces.clear();
        //数据处理
        if (materialModel.getStickyGroupList() != null) {
            // A null list from the server leaves that section empty.
            stickyGroups.addAll(materialModel.getStickyGroupList());
        }
        if (materialModel.getTypefaceList() != null) {
            typefaces.addAll(materialModel.getTypefaceList());
        }
        //读取购买信息
        MaterialIdCache idCache = MaterialIdCache.getInstance();
        String[] materialTypes = new String[]{"typeface", "stickyGroup"};
        // Same cache pattern as loadOwnership, for both child types: lists already cached are
        // applied now, and missing ones are requested and applied later in the callbacks.
        for (String materialType : materialTypes) {
            //购买状态
            List<Long> boughtIds = idCache.getPrimaryIds(materialType);
            if (boughtIds == null) {
                idCache.requestPrimaryIds(materialType);
            } else {
                updateBoughtState(materialType, boughtIds);
            }

            //领取状态
            List<Long> mineIds = idCache.getSecondaryIds(materialType);
            if (mineIds == null) {
                idCache.requestSecondaryIds(materialType);
            } else {
                updateMineState(materialType, mineIds);
            }
        }
        //更新适配器
        refreshAdapters();
    }

    @Override
    public void onPrimaryIdsLoaded(String materialType, List<Long> ids, int errCode) {
        // The base call updates the template's own button only for the template type, and the
        // child update only acts on the typeface and sticker group types, so each list reaches the
        // right place.
        super.onPrimaryIdsLoaded(materialType, ids, errCode);
        updateBoughtState(materialType, ids);
    }

    @Override
    public void onSecondaryIdsLoaded(String materialType, List<Long> ids, int errCode) {
        super.onSecondaryIdsLoaded(materialType, ids, errCode);
        updateMineState(materialType, ids);
    }

    //更新购买状态
    private void updateBoughtState(String materialType, List<Long> ids) {
        if (ids == null) {
            return;
        }
        if (TextUtils.equals(materialType, "typeface")) {
            for (int i = 0; i < typefaces.size(); i++) {
                TypefaceMaterialModel typefaceModel = typefaces.get(i);
                // Rows are matched by typeface id, and only rows whose flag actually changes are
                // notified, so an unchanged list redraws nothing.
                boolean bought = ids.contains(typefaceModel.getTypefaceId());
                if (bought != typefaceModel.isBuy()) {
                    typefaceModel.setBuy(bought);
                    if (typefaceAdapter != null) {
                        typefaceAdapter.notifyItemChanged(i);
                    }
                }
            }
        } else if (TextUtils.equals(materialType, "stickyGroup")) {
            for (int i = 0; i < stickyGroups.size(); i++) {
                StickyGroupModel stickyGroupModel = stickyGroups.get(i);
                boolean bought = ids.contains(stickyGroupModel.getStickyGroupId());
                if (bought != stickyGroupModel.isBuy()) {
                    stickyGroupModel.setBuy(bought);
                    if (stickyAdapter != null) {
                        stickyAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    //更新领取状态
    private void updateMineState(String materialType, List<Long> ids) {
        if (ids == null) {
            return;
        }
        if (TextUtils.equals(materialType, "typeface")) {
            for (int i = 0; i < typefaces.size(); i++) {
                TypefaceMaterialModel typefaceModel = typefaces.get(i);
                boolean mine = ids.contains(typefaceModel.getTypefaceId());
                if (mine != typefaceModel.isMine()) {
                    typefaceModel.setMine(mine);
                    if (typefaceAdapter != null) {
                        typefaceAdapter.notifyItemChanged(i);
                    }
                }
            }
        } else if (TextUtils.equals(materialType, "stickyGroup")) {
            for (int i = 0; i < stickyGroups.size(); i++) {
                StickyGroupModel stickyGroupModel = stickyGroups.get(i);
                boolean mine = ids.contains(stickyGroupModel.getStickyGroupId());
                if (mine != stickyGroupModel.isMine()) {
                    stickyGroupModel.setMine(mine);
                    if (stickyAdapter != null) {
                        stickyAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Full refresh after the lists were refilled. Loading stays on while both lists are empty,
     * which includes a template with no related materials.
     */
    private void refreshAdapters() {
        if (typefaceAdapter != null) {
            typefaceAdapter.notifyDataSetChanged();
        }
        if (stickyAdapter != null) {
            stickyAdapter.notifyDataSetChanged();
        }
        //是否显示loading
        panel.setLoading(typefaces.isEmpty() && stickyGroups.isEmpty());
    }

    @Override
    protected void downloadMaterial() {
        // Nothing downloads until the typeface adapter exists, because the selection comes from
        // it.
        if (typefaceAdapter == null) {
            return;
        }
        //选择的字体
        List<TypefaceMaterialModel> typefaceList = typefaceAdapter.getSelectedModels();
        // Clearing drops items from an earlier run, so the Handler totals cover only this run.
        downloadItems.clear();
        for (TypefaceMaterialModel typefaceModel : typefaceList) {
            DownloadItem item = new DownloadItem();
            item.name = typefaceModel.getTypefaceName();
            // The target file is named by the typeface id inside the typeface directory; if it
            // already exists the font is skipped.
            item.path = StoragePaths.getTypefaceDir() + typefaceModel.getTypefaceId();
            item.url = typefaceModel.getDownloadUrl();
            File file = new File(item.path);
            if (file.exists()) {
                continue;
            }
            downloadItems.add(item);
        }
        // Either every selected font is already on disk or none was selected, so the template is
        // used at once. Otherwise the state switches to 6 and the page closes before the downloads
        // start.
        if (downloadItems.isEmpty()) {
            //没有字体需要下载
            useMaterial();
            return;
        }
        //下载中
        setState(6);
        //关闭页面
        panel.onBackPressed();
        //每个字体启动一次下载
        for (int i = 0; i < downloadItems.size(); i++) {
            // One call per missing typeface, all started together; each updates its own
            // DownloadItem and reports through the shared Handler.
            final DownloadItem item = downloadItems.get(i);
            Call<ResponseBody> call = DiaryApiClient.getInstance().startDownload(item.url, new DownloadResponseBody(item.path) {
                @Override
                public void onProgress(float progress, long total, boolean finish) {
                    // The first reported total is kept. doneBytes treats progress as a fraction,
                    // for example 0.25 of 4000 bytes gives 1000.
                    if (item.totalBytes == 0) {
                        item.totalBytes = total;
                    }
                    item.doneBytes = (long) (progress * total);
                    handler.sendEmptyMessage(0x101);
                }

                @Override
                public void onSuccess() {
                    File file = new File(item.path);
                    // Success is judged by the file existing on disk, not by the callback alone.
                    item.success = file.exists();
                    handler.sendEmptyMessage(0x102);
                }

                @Override
                public void onError(String msg) {
                    // Zeroing the counts removes this item from the progress sums; failed marks it
                    // as finished without success.
                    item.failed = true;
                    item.doneBytes = 0;
                    item.totalBytes = 0;
                    handler.sendEmptyMessage(0x102);
                }
            });
            // Kept so unsubscribe can cancel the calls when the helper is released.
            downloadCalls.add(call);
        }
    }

    @Override
    protected float getPrice2() {
        return diary.getPrice();
    }

    /**
     * Uses the base result, which is always false. For a template this does not change the state,
     * because updateState returns 5 for a bought and claimed template before it checks downloads.
     */
    @Override
    protected boolean isDownloaded() {
        return super.isDownloaded();
    }

    //取消未完成的下载
    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Cancels every call not already cancelled, after the base class has cleared subscriptions
        // and the cache listener.
        for (Call<ResponseBody> call : downloadCalls) {
            if (call.isCanceled()) {
                continue;
            }
            call.cancel();
        }
    }

    /**
     * Bookkeeping for one download, written by the download callbacks and read by the Handler;
     * success and failed both false means the download is still running.
     */
    static class DownloadItem {
        public String name;
        public String path;
        public String url;
        public long totalBytes;
        public long doneBytes;
        public boolean success;
        public boolean failed;//下载失败
    }
}
