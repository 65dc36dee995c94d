/*
 * Maps integer type codes to newly built fragments, then gives each built fragment its optional
 * argument bundle and a request code equal to its type code. The one-argument overload passes a
 * null bundle to the two-argument one. The codes are hexadecimal and have gaps, so
 * TEMPLATE_FRAGMENT is 16 rather than ten.
 */
package com.elrebex.diary.fragment;

import android.os.Bundle;

public class FragmentFactory {
    public static final int TEXT_EDIT_FRAGMENT = 0x01;
    public static final int STICKY_FRAGMENT = 0x02;
    public static final int WALLPAPER_FRAGMENT = 0x03;
    public static final int PAINT_FRAGMENT = 0x05;
    public static final int TYPEFACE_LIST_FRAGMENT = 0x06;
    public static final int PHOTO_ALBUM_FRAGMENT = 0x07;
    public static final int NEW_HOME_FRAGMENT = 0x08;
    public static final int MINE_FRAGMENT = 0x09;
    public static final int TEMPLATE_FRAGMENT = 0x10;
    public static final int USER_INFO_FRAGMENT = 0x12;
    public static final int USER_INFO_EDIT_FRAGMENT = 0x13;

    public static BaseFragment createFragment(int fragmentType) {
        return createFragment(fragmentType, null);
    }

    /**
     * An unmatched code, such as 0x04, returns null with no bundle or request code set, so callers
     * must check the result before using it.
     */
    public static BaseFragment createFragment(int fragmentType, Bundle bundle) {
        BaseFragment fragment = null;
        if (TEXT_EDIT_FRAGMENT == fragmentType) {
            fragment = new TextEditFragment();
        } else if (STICKY_FRAGMENT == fragmentType) {
            fragment = new StickyFragment();
        } else if (WALLPAPER_FRAGMENT == fragmentType) {
            fragment = new WallpaperFragment();
        } else if (PAINT_FRAGMENT == fragmentType) {
            fragment = new PaintFragment();
        } else if (TYPEFACE_LIST_FRAGMENT == fragmentType) {
            fragment = new TypefaceListFragment();
        } else if (PHOTO_ALBUM_FRAGMENT == fragmentType) {
            fragment = new PhotoAlbumFragment();
        } else if (NEW_HOME_FRAGMENT == fragmentType) {
            fragment = new NewHomeFragment();
        } else if (MINE_FRAGMENT == fragmentType) {
            fragment = new MineFragment();
        } else if (fragmentType == TEMPLATE_FRAGMENT) {
            fragment = new TemplateFragment();
        } else if (fragmentType == USER_INFO_FRAGMENT) {
            fragment = new UserInfoFragment();
        } else if (fragmentType == USER_INFO_EDIT_FRAGMENT) {
            fragment = new UserInfoEditFragment();
        }

        // The request code is the type code itself, e.g. USER_INFO_EDIT_FRAGMENT gives request
        // code 0x13, which is 19.
        if (fragment != null) {
            fragment.setExtraBundle(bundle);
            fragment.setRequestCode(fragmentType);
        }
        return fragment;
    }
}
