/*
 * Shows the photo album as a three-column grid and sends a picked photo's path to
 * PhotoCropActivity. The host activity is captured in onCreate only when it implements
 * DiaryCallback, and both click handlers do nothing without it. An EditorCallback host is treated
 * as the editor: its bottom selection is cleared, this fragment hidden and the stored PhotoModel
 * added to the bundle. Any other host gets the pick tagged "UserIcon". selectedPhoto is read from
 * the extra bundle in initViews and again on each data update.
 */
package com.elrebex.diary.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.PhotoCropActivity;
import com.elrebex.diary.adapter.PhotoPickAdapter;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.callback.DiaryCallback;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.serializeModel.PhotoModel;

/**
 * 相册界面
 */
public class PhotoAlbumFragment extends BaseDiaryFragment {

    private RecyclerView photoRecycler;

    private ImageView closeButton;

    private PhotoPickAdapter photoAdapter;

    private PhotoModel selectedPhoto;

    private DiaryCallback host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof DiaryCallback) {
            // host stays null if the activity does not implement DiaryCallback.
            host = (DiaryCallback) getActivity();
        }
    }

    @Override
    public void initViews() {
        photoRecycler = (RecyclerView) findView(R.id.rv_photo_list);
        //更改布局为GridLayoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        photoRecycler.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoPickAdapter(getContext());
        photoRecycler.setAdapter(photoAdapter);
        ((TextView) findView(com.ysshishizhushou.cufukc.R.id.tv_title)).setText(R.string.photo_album);

        photoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 4 dp on every side, so neighbouring cells sit 8 dp apart while
                // the grid's outer edges get 4 dp.
                int itemSpace = ScreenUtil.dpToPx(4);
                outRect.set(itemSpace, itemSpace, itemSpace, itemSpace);
            }
        });
        // Cells fill their column's width and have a fixed height of 116 dp.
        photoAdapter.setItemSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(116));
        photoAdapter.setOnPhotoClickListener(new PhotoPickAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(String imagePath) {
                if (host != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_PHOTO_PATH", imagePath);
                    if (host instanceof EditorCallback) {
                        EditorCallback editorCallback = (EditorCallback) host;
                        editorCallback.clearBottomSelection();
                        editorCallback.hideFragment();
                        // selectedPhoto is whatever loadSelectedPhoto last read and may be null if
                        // no extra bundle or model was given.
                        bundle.putSerializable("EXTRA_PHOTO_MODEL", selectedPhoto);
                    } else {
                        bundle.putString("EXTRA_PHOTO_FROM", "UserIcon");
                    }
                    // In both branches the host returns to its main fragment before the crop
                    // screen is started with code 1001.
                    host.backToMainFragment();
                    host.startActivityWithBundle(PhotoCropActivity.class, bundle, 1001);
                }
            }
        });
        closeButton = (ImageView) findView(com.ysshishizhushou.cufukc.R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (host != null) {
                    // Only an editor host has this fragment to hide; every DiaryCallback host is
                    // sent back to its main fragment.
                    if (host instanceof EditorCallback) {
                        ((EditorCallback) host).hideFragment();
                    }
                    host.backToMainFragment();
                }
            }
        });
        loadSelectedPhoto();
    }

    private void loadSelectedPhoto() {
        Bundle bundle = getExtraBundle();
        if (bundle != null) {
            // getSerializable returns null for a missing key, so a bundle without a model clears
            // any earlier selection.
            this.selectedPhoto = (PhotoModel) bundle.getSerializable("EXTRA_PHOTO_MODEL");
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDataUpdate() {
        // The grid is refreshed first, then the selected photo is re-read from the possibly
        // updated extra bundle.
        photoAdapter.notifyDataSetChanged();
        loadSelectedPhoto();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_album;
    }
}
