/*
 * Static helpers for diary and material models. They choose a Gson response type from a material
 * type string, flatten diaries into a date-grouped display list, decide whether a material needs
 * VIP for the current user, pick a talent icon, and map a font size to a 0-to-1 scale. The methods
 * keep no shared state; only isVipRequired reads UserManager.
 */
package com.elrebex.diary.util;

import android.text.TextUtils;

import com.elrebex.diary.R;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.StickyMaterialModel;
import com.elrebex.m_model.materialModel.TemplateMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.DiaryBookCoverModel;
import com.elrebex.m_model.model.DiaryBookDiaryDateModel;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.DiaryBookDiarySpaceModel;
import com.elrebex.m_model.model.IModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelHelper {
    /**
     * 根据类型获得返回模型类，未知类型返回 null
     */
    public static Type getResponseType(String materialType) {
        Type responseType = null;

        // A null materialType throws NullPointerException from the string switch.
        switch (materialType) {
            case "paint":
                // The anonymous TypeToken subclass keeps the full generic type, BaseResponse of
                // the concrete model, so Gson can deserialize the nested payload.
                responseType = new TypeToken<BaseResponse<PaintMaterialModel>>() {
                }.getType();
                break;
            case "stickyGroup":
                responseType = new TypeToken<BaseResponse<StickyGroupModel>>() {
                }.getType();
                break;
            case "wallpaper":
                responseType = new TypeToken<BaseResponse<WallpaperMaterialModel>>() {
                }.getType();
                break;
            case "template":
                responseType = new TypeToken<BaseResponse<TemplateMaterialModel>>() {
                }.getType();
                break;
            case "typeface":
                responseType = new TypeToken<BaseResponse<TypefaceMaterialModel>>() {
                }.getType();
                break;
        }

        return responseType;
    }

    /**
     * 将日记列表转换成模型列表（相同日期的日记显示在一起）
     *
     * @param diaryBookDiaryModelList 日记模型列表
     * @param modelList   模型列表
     */
    @SuppressWarnings("unchecked")
    public static <T extends IModel> void groupDiariesByDate(List<T> diaryBookDiaryModelList, List<IModel> modelList) {
        //根据时间获取列表的Map
        Map<String, List<T>> map = new LinkedHashMap<>();

        // The LinkedHashMap keeps date groups in the order their first diary appears in the input,
        // so the output follows the input's order rather than sorting by date.
        for (T model : diaryBookDiaryModelList) {
            // This cast sits outside the try, so an element that is not a DiaryBookDiaryModel
            // aborts the whole method with ClassCastException.
            DiaryBookDiaryModel diaryBookDiaryModel = (DiaryBookDiaryModel) model;
            try {
                String datetime = diaryBookDiaryModel.getPublishDatetime();
                // 如果该日记没设置发表时间，或者 restoreType 为 1，则取创建时间分组
                if (TextUtils.isEmpty(datetime) || diaryBookDiaryModel.restoreType == 1) {
                    datetime = diaryBookDiaryModel.getCreateDatetime();
                }
                Calendar calendar = ChineseDateUtil.parseDateTime(datetime);
                // Calendar months are zero-based, hence the +1. Fields are not zero-padded, so
                // single-digit months and days appear as one digit in the key and in the date
                // model.
                String key = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);

                if (map.containsKey(key)) {
                    map.get(key).add(model);
                } else {
                    List<T> diaryBookDiaryModelListByDate = new ArrayList<>();
                    diaryBookDiaryModelListByDate.add(model);
                    map.put(key, diaryBookDiaryModelListByDate);
                }
            } catch (Exception e) {
                // A diary whose date is missing or cannot be parsed is left out of the output
                // entirely, and grouping continues with the rest.
                e.printStackTrace();
            }
        }

        Set<String> keySet = map.keySet();
        // Each group adds a date model, then its diaries separated by space models. A day with 3
        // diaries adds date, d1, space, d2, space, d3, which is 6 entries. A day with one diary
        // adds date and d1, with d1 flagged both first and last.
        for (String key : keySet) {
            List<T> diaryBookDiaryModelListByDate = map.get(key);
            if (diaryBookDiaryModelListByDate != null) {

                //添加日期模型
                DiaryBookDiaryDateModel diaryBookDiaryDateModel = new DiaryBookDiaryDateModel();
                diaryBookDiaryDateModel.setDate(key);
                modelList.add(diaryBookDiaryDateModel);

                //添加日记和空间
                for (int i = 0; i < diaryBookDiaryModelListByDate.size(); i++) {
                    T diaryModel = diaryBookDiaryModelListByDate.get(i);
                    // These flags are only ever set to true here, never cleared.
                    if (i == 0) {
                        ((DiaryBookDiaryModel) diaryModel).setFirstDiaryOfDay(true);
                    }

                    if (i == (diaryBookDiaryModelListByDate.size() - 1)) {
                        ((DiaryBookDiaryModel) diaryModel).setLastDiaryOfDay(true);
                    }

                    //添加日记模型
                    modelList.add(diaryModel);

                    //添加空间模型
                    if (i != (diaryBookDiaryModelListByDate.size() - 1)) {
                         modelList.add(new DiaryBookDiarySpaceModel());
                    }
                }
            }
        }
    }

    /**
     * For a non-VIP user, only the four listed material types can require VIP, and only when
     * getNeedVip returns 1. Any other type, including null, returns false.
     */
    public static boolean isVipRequired(IModel materialModel) {
        UserManager userManager = UserManager.getInstance();
        // A VIP user needs nothing more.
        if (userManager.isVip()) {
            return false;
        }

        if (materialModel instanceof WallpaperMaterialModel) {
            WallpaperMaterialModel wallpaperMaterialModel = (WallpaperMaterialModel) materialModel;
            return wallpaperMaterialModel.getNeedVip() == 1;
        }else if (materialModel instanceof StickyGroupModel) {
            StickyGroupModel stickyGroupModel = (StickyGroupModel) materialModel;
            return stickyGroupModel.getNeedVip() == 1;
        } else if (materialModel instanceof StickyMaterialModel) {
            StickyMaterialModel stickyMaterialModel = (StickyMaterialModel) materialModel;
            return stickyMaterialModel.getNeedVip() == 1;
        } else if (materialModel instanceof DiaryBookCoverModel) {
            DiaryBookCoverModel diaryBookCoverModel = (DiaryBookCoverModel) materialModel;
            return diaryBookCoverModel.getNeedVip() == 1;
        } else {
            return false;
        }
    }

    /**
     * Levels 0 to 3 map to drawable ids; any other level returns 0.
     */
    public static int getTalentIcon(int talent) {
        switch (talent) {
            case 0:
                return R.drawable.ic_talent_unavailable;
            case 1:
                return R.drawable.ic_talent_blue;
            case 2:
                return R.drawable.ic_talent_yellow;
            case 3:
                return R.drawable.ic_talent_red;
        }

        return 0;
    }

    /**
     * Piecewise-linear map from fontSize to a scale, with breakpoints at 300, 1000, 2000 and
     * 10000. Each segment starts where the previous one ends, reaching 1.0 at 10000, and sizes
     * above that clamp to 1. For example, 650 gives 0.11005587 + (350/700) × 0.18044692 ≈ 0.2003.
     * A negative size gives a negative scale.
     */
    public static float getScaleRatio(int fontSize) {
        float scale = 0;
        if (fontSize <= 300) {
            scale = 0 + ((float) fontSize / 300) * 0.11005587f;
        } else if (fontSize <= 1000) {
            scale = 0.11005587f + ((float) (fontSize - 300) / 700) * 0.18044692f;
        } else if (fontSize <= 2000) {
            scale = 0.2905028f + ((float) (fontSize - 1000) / 1000) * 0.29776534f;
        } else if (fontSize <= 10000) {
            scale = 0.58826816f + ((float) (fontSize - 2000) / 8000) * 0.41173184f;
        } else {
            scale = 1f;
        }

        return scale;
    }

}
