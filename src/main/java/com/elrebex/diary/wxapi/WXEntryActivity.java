/*
 * Sharing callback activity that inherits all handling from the share SDK's WeChat callback
 * activity; its onActivityResult only forwards to super.
 */
package com.elrebex.diary.wxapi;

import android.content.Intent;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
