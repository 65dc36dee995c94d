package com.elrebex.m_common.util;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Intents that let the user pick one image from the gallery; the result's data is its Uri.
 */
public class ImagePickIntents
{
    public static Intent getPickImageIntent()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static Intent createPickImageIntent()
    {
        return getPickImageIntent();
    }
}
