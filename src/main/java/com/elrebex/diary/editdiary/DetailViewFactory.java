/*
 * Maps a material model's numeric type to a new detail view of the matching kind, passing the
 * context, the model and the login flag. Only the template view also receives the bundle.
 */
package com.elrebex.diary.editdiary;

import android.content.Context;
import android.os.Bundle;

import com.elrebex.diary.ui.materialdetail.BaseDetailView;
import com.elrebex.diary.ui.materialdetail.PaintDetailView;
import com.elrebex.diary.ui.materialdetail.StickyGroupDetailView;
import com.elrebex.diary.ui.materialdetail.TemplateDetailView;
import com.elrebex.diary.ui.materialdetail.TypefaceDetailView;
import com.elrebex.diary.ui.materialdetail.WallpaperDetailView;
import com.elrebex.m_model.materialModel.BaseMaterialModel;

public class DetailViewFactory {

    //工厂类
    public BaseDetailView createDetailView(Context context, BaseMaterialModel baseMaterialModel, Bundle bundle, boolean isLoggedIn) {
        BaseDetailView detailView = null;
        // Types 6 and 57 share the typeface view, and 12 and 20 share the template view; a new
        // view is built on each call.
        switch (baseMaterialModel.getModelType()) {
            case 3: {
                detailView = new StickyGroupDetailView(context, baseMaterialModel, isLoggedIn);
                break;
            }
            case 4: {
                detailView = new WallpaperDetailView(context, baseMaterialModel, isLoggedIn);
                break;
            }
            case 6:
            case 57: {
                detailView = new TypefaceDetailView(context, baseMaterialModel, isLoggedIn);
                break;
            }
            case 12:
            case 20: {
                detailView = new TemplateDetailView(context, baseMaterialModel, bundle, isLoggedIn);
                break;
            }
            case 19: {
                detailView = new PaintDetailView(context, baseMaterialModel, isLoggedIn);
                break;
            }
        }

        // Any type not listed above leaves this null, so callers must handle a null result.
        return detailView;
    }
}
