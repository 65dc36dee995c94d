/*
 * Loads fonts and font categories into the shared list, stamping every font model with the
 * typefaceType value before the base class stores it. Raw JSON loaded by name is always parsed as
 * fonts. Remote font pages and raw JSON both pass through applyTypefaceType and then
 * handleListResponse. A new value from setTypefaceType applies only to responses handled after it
 * is set.
 */
package com.elrebex.diary.material.data;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.typeface.TypefaceCategoryModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TypefaceMaterialLoader extends PagedMaterialLoader {
    /**
     * 字体类型
     */
    private int typefaceType = 6;

    public TypefaceMaterialLoader(LoadCallback callback) {
        super(callback);
    }

    /**
     * Ignores name; loadRemoteJson delivers here with loadType -1, so the parsed fonts replace
     * items.
     */
    @Override
    protected void parseMaterialResponse(String name, int loadType, String json) {
        parseTypefaces(loadType, json);
    }

    private void parseTypefaces(int loadType, String json) {
        Type type = new TypeToken<BaseResponse<List<TypefaceMaterialModel>>>() {}.getType();
        BaseResponse<List<TypefaceMaterialModel>> response = new Gson().fromJson(json, type);
        applyTypefaceType(response);
        handleListResponse(response, loadType);
    }

    /**
     * Pages fonts within a category with the caller's loadType; errors report that same loadType.
     */
    public void loadTypefaces(long categoryId, final int loadType, int pageSize) {
        addSubscription(DiaryApiClient.getInstance().fetchTypefaces(categoryId, loadType, pageSize)
                .subscribe(new ApiSubscriber<BaseResponse<List<TypefaceMaterialModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<TypefaceMaterialModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<TypefaceMaterialModel>> response) {
                        // The type must be stamped before handleListResponse, because that method
                        // copies the models into items and signals the callback.
                        applyTypefaceType(response);
                        handleListResponse(response, loadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(loadType);
                    }
                }));
    }

    /**
     * Categories are not stamped; they arrive in one response that replaces items.
     */
    public void loadTypefaceCategories() {
        addSubscription(DiaryApiClient.getInstance().fetchTypefaceCategories()
                .subscribe(new ApiSubscriber<BaseResponse<List<TypefaceCategoryModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<TypefaceCategoryModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<TypefaceCategoryModel>> response) {
                        handleListResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadFailed();
                    }
                }));
    }

    /**
     * A null response or data list is skipped here; handleListResponse then reports an error for a
     * null response, or a success with nothing added for null data.
     */
    private void applyTypefaceType(BaseResponse<List<TypefaceMaterialModel>> response) {
        if (null == response || null == response.getData()) {
            return;
        }
        for (TypefaceMaterialModel item : response.getData()) {
            item.setModelType(typefaceType);
        }
    }

    /**
     * Models already in items keep the type they were stamped with.
     */
    public void setTypefaceType(int typefaceType) {
        this.typefaceType = typefaceType;
    }
}
