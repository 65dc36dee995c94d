package com.elrebex.m_common.ui.banner;

/**
 * Told the position (in the list given to setImages) of the banner image that was tapped.
 */
public interface OnBannerListener
{
    void onBannerClick(int position);
}
