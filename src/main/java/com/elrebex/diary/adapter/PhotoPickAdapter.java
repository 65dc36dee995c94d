/*
 * Lists device images from MediaStore as a RecyclerView of ImageViews, reading their file paths
 * once in the constructor. Binding loads each file through Glide with CenterCrop, plus rounded
 * corners when a radius is set, after resizing the ImageView to the size given by setItemSize. A
 * click on an image hands its path to the listener. setItemSize and setCornerRadius store the
 * value and rebind every item.
 */
package com.elrebex.diary.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PhotoPickAdapter
 */
public class PhotoPickAdapter extends RecyclerView.Adapter {
    /**
     * Filled once by loadPhotos and not reloaded; the adapter position indexes it directly.
     */
    private List<String> photoPaths = new ArrayList<>();
    private Context context;
    private OnPhotoClickListener listener;
    private int itemWidth;
    private int itemHeight;
    /**
     * 0 or less keeps plain CenterCrop without rounding.
     */
    private int cornerRadius = 0;//圆角

    public PhotoPickAdapter(Context context) {
        this.context = context;
        // 读取相册中的图片,从最新的开始
        loadPhotos();
    }

    private void loadPhotos() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        // No projection, selection or sort order: all columns of every image, in the provider's
        // default order.
        Cursor mCursor = mContentResolver.query(mImageUri
                , null
                , null
                , null
                , null);
        if (mCursor == null) {
            return;
        }
        if (mCursor.getCount() <= 0) {
            mCursor.close();
            return;
        }
        // Walks the cursor from its last row to its first, so the list is in reverse cursor order.
        for (int counti = mCursor.getCount() - 1; counti >= 0; counti--) {
            mCursor.moveToPosition(counti);
            //获取图片的路径
            String imgPath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            if (TextUtils.isEmpty(imgPath)) {
                // break ends the whole scan, so rows before the first empty path are not read at
                // all.
                break;
            }
            File file = new File(imgPath);
            // Files that no longer exist are left out, so list positions count only files found on
            // disk.
            if (file.exists()) {
                photoPaths.add(imgPath);
            }
        }
        mCursor.close();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        View view = View.inflate(context, R.layout.item_photo_list, null);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoHolder((PhotoViewHolder) holder, position);
    }

    public void bindPhotoHolder(PhotoViewHolder holder, int position) {
        if (position != -1) {
            // Resizing happens only when both sizes are nonzero; a view with no params gets new
            // LinearLayout params.
            if (itemWidth != 0 && itemHeight != 0) {
                ViewGroup.LayoutParams params = holder.photoView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                } else {
                    params.width = itemWidth;
                    params.height = itemHeight;
                }
                holder.photoView.setLayoutParams(params);
            }
            File file = new File(photoPaths.get(position));
            // If the file vanished since loading, no image load is started for this position.
            if (file.exists()) {
                Uri imgFileUri = Uri.fromFile(file);
                // The same drawable serves as placeholder and error image.
                HolderDrawable holderDrawable = new HolderDrawable(context);
                com.bumptech.glide.load.Transformation transformation = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
                if (cornerRadius > 0) {
                    // CenterCrop runs before RoundedCorners, so the corners are rounded on the
                    // cropped bitmap.
                    transformation = new com.bumptech.glide.load.MultiTransformation<>(
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius));
                }

                GlideHelper.withContext(context)
                        .load(imgFileUri)
                        .placeholder(holderDrawable)
                        .error(holderDrawable)
                        .transform(transformation)
                        .into(holder.photoView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Layout position is -1 before the holder is laid out; otherwise it indexes
                    // photoPaths.
                    if (listener != null && getLayoutPosition() != -1) {
                        listener.onPhotoClick(photoPaths.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(String photoPath);
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        notifyDataSetChanged();
    }
}
