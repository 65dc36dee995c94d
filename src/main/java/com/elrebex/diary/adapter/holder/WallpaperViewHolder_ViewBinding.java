/*
 * Assigns WallpaperViewHolder's five view fields from an inflated wallpaper item and nulls them on
 * unbind, which runs once and then throws IllegalStateException.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class WallpaperViewHolder_ViewBinding implements Unbinder {
    private WallpaperViewHolder holder;

    public WallpaperViewHolder_ViewBinding(WallpaperViewHolder holder, View source) {
        this.holder = holder;

        holder.mIvWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'mIvWallpaper'", ImageView.class);
        // Container and mask are bound as plain Views; the other three must be ImageViews or the
        // lookup throws with the quoted field name.
        holder.mWallpaperContainer = Utils.findRequiredView(source, R.id.wallpaper_container, "field 'mWallpaperContainer'");
        holder.mIvDelete = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        holder.mMaskView = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.mask, "field 'mMaskView'");
        holder.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    }

    @Override
    public void unbind() {
        WallpaperViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mIvWallpaper = null;
        holder.mWallpaperContainer = null;
        holder.mIvDelete = null;
        holder.mMaskView = null;
        holder.mIvVip = null;
    }
}
