/*
 * Shows a post's photos in a three-column grid with the post's creation time below it, and opens a
 * full-screen viewer when a photo is tapped. setupView copies the post's photo models into mData,
 * which the PhotoDetailAdapter reads, and stamps each model with the photo count. When there are
 * four photos, a blank cell is inserted so they fill two rows of two. The inner adapter reports
 * taps back through onItemEventNotify. That method calls getImageLocation to measure where each
 * visible thumbnail sits on screen, then starts PhotoViewActivity with the post's URL list.
 */
package com.elrebex.diary.adapter.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.PhotoViewActivity;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.adapter.PhotoDetailAdapter;
import com.elrebex.diary.model.DynamicDetailPhotoModel;
import com.elrebex.diary.model.DynamicModel;
import com.elrebex.diary.model.ImageLocationModel;
import com.elrebex.diary.model.SerializableRect;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class NineGridPhotoViewHolder extends BaseViewHolder<DynamicModel> implements ModelAdapter.OnItemEventListener2 {
    private static int resId = R.layout.item_nine_grid_photo;

    @BindView(R.id.rv_photos)
    RecyclerView mRvPhotos;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    /**
     * The same list instance is handed to mAdapter, so refilling it and calling
     * notifyDataSetChanged is how each new post's photos reach the grid.
     */
    private List<IModel> mData;
    private ModelAdapter mAdapter;

    public NineGridPhotoViewHolder(View itemView) {
        super(itemView);

        mData = new ArrayList<>();
        mAdapter = new PhotoDetailAdapter(mData);
        // This field is used right after super(itemView), so the bound view fields must already be
        // filled in when the base constructor returns.
        mRvPhotos.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvPhotos.setAdapter(mAdapter);

        // Registers this holder so taps on grid cells come back to onItemEventNotify.
        mAdapter.setItemListener(this);

        mRvPhotos.setPadding(ScreenUtil.dpToPx(12.0F), 0, ScreenUtil.dpToPx(12.0F), 0);
        RecyclerStyles.addUniformSpacingDecoration(mRvPhotos);
    }

    @Override
    public void setupView(DynamicModel dynamicModel, int position) {
        super.setupView(dynamicModel, position);

        // The list is cleared before the null check, so a recycled holder bound to a post without
        // photos shows an empty grid instead of the previous post's photos.
        mData.clear();
        List<DynamicDetailPhotoModel> imgUrlList = dynamicModel.imgUrlList;
        if(imgUrlList == null) {
            // 没有内容，则显示空视图
            mAdapter.notifyDataSetChanged();
            // The empty path still sets the date, because the early return skips the date code at
            // the end.
            mTvDate.setText(DateUtil.formatDatetime(dynamicModel.createDatetime));
            return;
        }

        int count = imgUrlList.size();
        for (DynamicDetailPhotoModel dynamicDetailPhotoModel : imgUrlList) {
            // count is taken from the source list before any blank is inserted, so with 4 photos
            // every cell, the blank included, reports 4 rather than 5.
            dynamicDetailPhotoModel.totalPhotoCount = count;
            mData.add(dynamicDetailPhotoModel);
        }

        // 当图片为4张时，第三个显示一个空的不做其他显示
        if (mData.size() == 4) {
            // With 3 columns, 4 photos become [p0, p1, blank] and [p2, p3], giving two rows of
            // two. The blank has no imgUrl, so taps on it are ignored below.
            DynamicDetailPhotoModel dynamicDetailPhotoModel = new DynamicDetailPhotoModel();
            dynamicDetailPhotoModel.totalPhotoCount = count;
            mData.add(2, dynamicDetailPhotoModel);
        }

        mAdapter.notifyDataSetChanged();

        // 设置时间
        String timeString = DateUtil.formatDatetime(dynamicModel.createDatetime);
        mTvDate.setText(timeString);
    }

    @Override
    public void onItemEventNotify(String event, View v, IModel model, int position) {
        // Taps are ignored unless a DynamicModel is bound and the context can start an activity.
        if(!(mModel instanceof DynamicModel) || !(getContext() instanceof Activity)) {
            return;
        }

        if(!(model instanceof DynamicDetailPhotoModel)) {
            return;
        }

        DynamicDetailPhotoModel detailPhotoModel = (DynamicDetailPhotoModel) model;
        String defaultUrl = detailPhotoModel.imgUrl;
        // The blank filler cell has no URL, so tapping it does nothing.
        if(TextUtils.isEmpty(defaultUrl)) {
            return;
        }
        // The viewer gets the tapped URL as its starting image, plus every URL of the post and the
        // on-screen rects measured just now.
        PhotoViewActivity.startFromList((Activity) getContext(), getImageLocation((DynamicModel) mModel), defaultUrl, ((DynamicModel) mModel).getUrlStringList());
    }

    /**
     * Builds, for each photo URL, the thumbnail's visible screen rectangle and its width/height
     * ratio. Photos with an empty URL, or with no view tagged with that URL in the grid right now,
     * are skipped, so the result can hold fewer entries than the post has photos. The method walks
     * the post's own list, not mData, so the blank filler never appears.
     */
    public ImageLocationModel getImageLocation(DynamicModel dynamicModel) {
        List<DynamicDetailPhotoModel> imgUrlList = dynamicModel.imgUrlList;
        ImageLocationModel imageLocationModel = new ImageLocationModel();

        for (int i = 0; i < imgUrlList.size(); i++) {
            DynamicDetailPhotoModel dynamicDetailPhotoModel = imgUrlList.get(i);
            String imgUrl = dynamicDetailPhotoModel.imgUrl;
            if(TextUtils.isEmpty(imgUrl)) {
                continue;
            }
            // The lookup depends on a descendant view carrying the URL string as its tag. Two
            // photos with the same URL find the same view and write the same key, so the later one
            // overwrites the earlier.
            View view = mRvPhotos.findViewWithTag(imgUrl);
            if(view == null){
                continue;
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_photo);
            if (imageView != null) {
                SerializableRect serializableRect = new SerializableRect();
                Rect rect = new Rect();
                // getGlobalVisibleRect gives only the on-screen, unclipped part, so a thumbnail
                // partly scrolled off yields a smaller rect.
                imageView.getGlobalVisibleRect(rect);
                serializableRect.set(rect);
                imageLocationModel.putDisplayLocation(imgUrl, serializableRect);
                // Multiplying by 1.0f forces float division. For example, 1200 by 800 gives 1.5
                // rather than the integer result 1.
                imageLocationModel.putRatio(imgUrl, dynamicDetailPhotoModel.imgWidth * 1.0f / dynamicDetailPhotoModel.imgHeight);
            }
        }
        return imageLocationModel;
    }
}
