/*
 * Loads paint materials and paint types using the base class's shared list, callback and
 * completion rules. Raw JSON loaded by name is always parsed as paint materials, whatever the
 * name. Paged paint requests go through the CommonMaterialResponse handler.
 */
package com.elrebex.diary.material.data;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.apiModel.CommonMaterialResponse;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.PaintTypeModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PaintMaterialLoader extends PagedMaterialLoader {
    public PaintMaterialLoader(LoadCallback callback) {
        super(callback);
    }

    /**
     * Ignores name; every raw JSON load from loadRemoteJson arrives here with loadType -1, so the
     * parsed paints replace items.
     */
    @Override
    protected void parseMaterialResponse(String name, int loadType, String json) {
        parsePaintMaterials(loadType, json);
    }

    private void parsePaintMaterials(int loadType, String json) {
        Type type = new TypeToken<BaseResponse<List<PaintMaterialModel>>>() {}.getType();
        BaseResponse<List<PaintMaterialModel>> response = new Gson().fromJson(json, type);
        handleListResponse(response, loadType);
    }

    /**
     * Pages paints for the given model with the caller's loadType on success; a failure goes
     * through onLoadFailed and is reported as -1, not as the page's loadType.
     */
    public void loadPaintMaterials(String model, final int loadType, int pageSize) {
        addSubscription(DiaryApiClient.getInstance().fetchPaints(model, loadType, pageSize)
                .subscribe(new ApiSubscriber<CommonMaterialResponse<PaintMaterialModel>>() {

                    @Override
                    public void onNext(CommonMaterialResponse<PaintMaterialModel> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(CommonMaterialResponse<PaintMaterialModel> response) {
                        handleMaterialResponse(response, loadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadFailed();
                    }
                }));
    }

    /**
     * Loads all paint types in one response, replacing items, and reports complete with loadType
     * -1.
     */
    public void loadPaintTypes() {
        addSubscription(DiaryApiClient.getInstance().fetchPaintTypes()
                .subscribe(new ApiSubscriber<BaseResponse<List<PaintTypeModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<PaintTypeModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<PaintTypeModel>> response) {
                        handleListResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadFailed();
                    }
                }));
    }
}
