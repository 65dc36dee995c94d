/*
 * Fills the inherited items list with a styled header row followed by one entry per existing audio
 * file found in the device's media store, then notifies the callback. Separately fetches a single
 * background-music record by id and hands it to the callback as a selection, using an empty
 * placeholder when the server returns no data.
 */
package com.elrebex.diary.material.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.LocalMusicModel;
import com.elrebex.m_model.model.TitleModel;

import java.io.File;

public class LocalMusicPresenter extends PagedMaterialLoader {

    public LocalMusicPresenter(LoadCallback callback) {
        super(callback);
    }

    /**
     * Appends to items without clearing them, so calling this twice adds a second header and
     * duplicate songs; the media query runs on the calling thread.
     */
    public void loadLocalMusic(Context context) {
        TitleModel headModel = new TitleModel("本地歌曲");
        headModel.setBackgroundColor(Color.parseColor("#fafafa"));
        headModel.setTitleColor(Color.parseColor("#999999"));
        headModel.setTitleSize(13);
        headModel.setHeight(ScreenUtil.dpToPx(54.0F));
        headModel.setTopDivider(true);
        items.add(headModel);

        // The query sorts by title key ascending, but the loop below walks from the last row to
        // the first, so songs are added in reverse title order.
        String sort = MediaStore.Audio.Media.TITLE_KEY;
        //获取本地音乐
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sort);
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = cursor.getCount() - 1; i >= 0; i--) {
                cursor.moveToPosition(i);
                LocalMusicModel musicModel = new LocalMusicModel();
                musicModel.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));//路径
                // Rows with an empty path or a file no longer on disk are skipped.
                if (TextUtils.isEmpty(musicModel.path) || !new File(musicModel.path).exists()) {
                    continue;
                }

                musicModel.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                musicModel.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));//音乐标题
                musicModel.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));//艺术家
                musicModel.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));//时长
                musicModel.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));//文件大小
                musicModel.album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));//专辑
                musicModel.album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                items.add(musicModel);
            }
        }
        // The cursor is closed whether or not it returned any rows.
        if (cursor != null) {
            cursor.close();
        }

        // Called even when no songs are found, so the list can show just the header.
        callback.onPageLoaded(-1, true);
    }


    /**
     * The callback must implement LocalMusicListener, otherwise the cast in the response handler
     * throws.
     */
    public void loadBgm(long id, boolean immediately) {
        addSubscription(DiaryApiClient.getInstance().fetchBgm(id).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<BgmModel>) o);
            }

            public void handleResponse(BaseResponse<BgmModel> response) {
                IModel bgm = response.getData();
                // A missing result becomes a LocalMusicModel flagged isEmpty, so the listener
                // never receives null.
                if (bgm == null) {
                    bgm = new LocalMusicModel();
                    ((LocalMusicModel)bgm).isEmpty = true;
                }
                ((LocalMusicListener) callback).onMusicSelected(bgm, immediately);
            }
        }));
    }

    public interface LocalMusicListener extends LoadCallback {
        void onMusicSelected(IModel model, boolean immediately);
    }
}
