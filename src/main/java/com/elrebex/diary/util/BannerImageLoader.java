package com.elrebex.diary.util;

import android.content.Context;
import android.widget.ImageView;

import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.ui.banner.Banner;

/**
 * Loads home banner images (URLs) with Glide, cropped to fill the banner.
 */
public class BannerImageLoader implements Banner.ImageLoader
{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView)
    {
        GlideHelper.with(imageView).load(path).centerCrop().into(imageView);
    }
}
