// Stand-in for iwf PhotoPicker (me.iwf.photopicker.adapter.PhotoGridAdapter): the grid of device
// images (square cells, a tick on the selected ones, an optional camera cell first). A tap asks the
// check callback (the activity's a(position, photo, count)) before toggling. getSelectedPhotos() is
// the live list of selected paths and getSelectedPhotoPaths() a copy of it.
package me.iwf.photopicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.Photo;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Asked before a photo's selection changes; selectedCount is the count after the change. */
    public interface OnItemCheckListener {
        boolean onItemCheck(int position, Photo photo, int selectedCount);
    }

    private static final int TYPE_CAMERA = 100;
    private static final int TYPE_PHOTO = 101;

    private final List<Photo> photos = new ArrayList<>();
    private final List<String> selectedPhotos = new ArrayList<>();
    private boolean showCamera;
    private OnItemCheckListener checkListener;
    private View.OnClickListener cameraClickListener;

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    public void setOnCameraClickListener(View.OnClickListener listener) {
        this.cameraClickListener = listener;
    }

    public void setPhotos(List<Photo> list) {
        photos.clear();
        photos.addAll(list);
        notifyDataSetChanged();
    }

    public void addPhotoFirst(Photo photo) {
        photos.add(0, photo);
        notifyDataSetChanged();
    }

    public void setSelected(List<String> paths) {
        selectedPhotos.clear();
        if (paths != null) {
            selectedPhotos.addAll(paths);
        }
        notifyDataSetChanged();
    }

    /** Toggles a photo's selection if the check callback allows it. */
    public void toggle(int position, Photo photo) {
        boolean selected = selectedPhotos.contains(photo.getPath());
        int count = selected ? selectedPhotos.size() - 1 : selectedPhotos.size() + 1;
        if (checkListener != null && !checkListener.onItemCheck(position, photo, count)) {
            return;
        }
        if (selectedPhotos.contains(photo.getPath())) {
            selectedPhotos.remove(photo.getPath());
        } else {
            selectedPhotos.add(photo.getPath());
        }
        notifyDataSetChanged();
    }

    /** The live list of selected paths. */
    public List<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    /** A copy of the selected paths. */
    public ArrayList<String> getSelectedPhotoPaths() {
        return new ArrayList<>(selectedPhotos);
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        return photos.size() + (showCamera ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        SquareFrame cell = new SquareFrame(context);
        int margin = (int) (1 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        cell.setLayoutParams(params);
        if (viewType == TYPE_CAMERA) {
            TextView camera = new TextView(context);
            camera.setText("\uD83D\uDCF7");
            camera.setTextSize(32);
            camera.setGravity(Gravity.CENTER);
            camera.setBackgroundColor(Color.DKGRAY);
            cell.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }
        return new PhotoHolder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(cameraClickListener);
            return;
        }
        final Photo photo = photos.get(position - (showCamera ? 1 : 0));
        final PhotoHolder photoHolder = (PhotoHolder) holder;
        Glide.with(photoHolder.image.getContext()).load(new File(photo.getPath())).into(photoHolder.image);
        boolean selected = selectedPhotos.contains(photo.getPath());
        photoHolder.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        photoHolder.image.setAlpha(selected ? 0.7f : 1f);
        // A tap anywhere on the cell toggles selection in this stub. The public adapter toggles
        // only from its tick view and passes taps on the photo to its photo-click listener for a
        // preview. This stub has no such listener.
        photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(photoHolder.getAdapterPosition(), photo);
            }
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;

        PhotoHolder(SquareFrame cell) {
            super(cell);
            Context context = cell.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            check = new TextView(context);
            check.setText("\u2713");
            check.setTextColor(Color.WHITE);
            check.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF4CAF50);
            check.setBackground(circle);
            int size = (int) (24 * density);
            FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            checkParams.setMargins(0, (int) (4 * density), (int) (4 * density), 0);
            cell.addView(check, checkParams);
        }
    }

    /** A cell as tall as it is wide. */
    static class SquareFrame extends FrameLayout {
        SquareFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
