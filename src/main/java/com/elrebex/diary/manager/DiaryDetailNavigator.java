/*
 * Opens the detail screen for a diary and relays diary changes between screens. Type 3 diaries
 * open NoteDetailActivity with a URL built from the diary, and every other type opens
 * NewDiaryDetailActivity; the diary itself travels under EXTRA_DIARY_DETAIL_MODEL. Screens
 * register a DiaryChangeListener to receive whatever diary is passed to notifyChanged.
 * syncLikeState copies like data into a list that is already loaded.
 */
package com.elrebex.diary.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrebex.diary.activity.NewDiaryDetailActivity;
import com.elrebex.diary.activity.NoteDetailActivity;
import com.elrebex.diary.util.UrlUtil;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记详情打开器（统一管理打开逻辑 + 全局数据同步）
 */
public class DiaryDetailNavigator {
    private static DiaryDetailNavigator instance;
    private List<DiaryChangeListener> listeners = new ArrayList<>();

    private DiaryDetailNavigator() {
    }

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static DiaryDetailNavigator getInstance() {
        if (instance == null) {
            instance = new DiaryDetailNavigator();
        }
        return instance;
    }

    public void openDetailForResult(Activity context, DiaryModel diary, Bundle bundle, int requestCode) {
        Intent intent;
        if (diary.getType() == 3) {
            intent = new Intent(context, NoteDetailActivity.class);
            String noteUrl = UrlUtil.buildNoteDiaryUrl(diary);
            intent.putExtra("KEY_URL", noteUrl);
            intent.putExtra("EXTRA_DIARY_DETAIL_MODEL", diary);
        } else {
            intent = new Intent(context, NewDiaryDetailActivity.class);
        }

        // Added for both screen types; for notes this repeats the value already set under the same
        // key.
        intent.putExtra("EXTRA_DIARY_DETAIL_MODEL", diary);

        if (bundle != null) {
            // Caller extras are copied in after the model, so a bundle holding the same key
            // replaces the diary.
            intent.putExtras(bundle);
        }

        context.startActivityForResult(intent, requestCode);
    }

    public void openDetail(Context context, DiaryModel diary) {
        openDetailWithExtras(context, diary, null);
    }

    public void openDetailWithExtras(Context context, DiaryModel diary, Bundle extras) {
        Intent intent;
        if (diary.getType() == 3) {
            intent = new Intent(context, NoteDetailActivity.class);
            String noteUrl = UrlUtil.buildNoteDiaryUrl(diary);
            intent.putExtra("KEY_URL", noteUrl);
        } else {
            intent = new Intent(context, NewDiaryDetailActivity.class);
        }

        if (extras == null) {
            extras = new Bundle();
        }

        // The caller's Bundle is modified and used as the intent extras, so here the diary always
        // wins over a value the caller put under this key.
        extras.putSerializable("EXTRA_DIARY_DETAIL_MODEL", diary);
        intent.putExtras(extras);

        context.startActivity(intent);
    }

    public void addListener(DiaryChangeListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public void removeListener(DiaryChangeListener listener) {
        if (!listeners.contains(listener)) return;
        listeners.remove(listener);
    }

    public void notifyChanged(DiaryModel diary) {
        // Listeners are called synchronously, in registration order, on the caller's thread.
        for (DiaryChangeListener listener : listeners) {
            listener.onDiaryChanged(diary);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public boolean syncLikeState(List<IModel> data, DiaryModel diary) {
        // Empty input or a null diary reports no change.
        if (data == null || data.size() == 0 || diary == null) {
            return false;
        }

        for (IModel model : data) {
            if (model instanceof DiaryModel) {
                DiaryModel target = (DiaryModel) model;
                // Only the first entry with the same diary id is updated, and only its like flag
                // and like count; true tells the caller that a list item changed.
                if (target.getDiaryId() == diary.getDiaryId()) {
                    target.setIsLike(diary.getIsLike());
                    target.setLikeNum(diary.getLikeNum());
                    return true;
                }
            }
        }
        return false;
    }

    public interface DiaryChangeListener {
        void onDiaryChanged(DiaryModel diary);
    }
}
