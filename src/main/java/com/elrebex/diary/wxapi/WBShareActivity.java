/*
 * Empty subclass that takes all behavior from WBShareCallBackActivity unchanged.
 */
package com.elrebex.diary.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity
{
}
