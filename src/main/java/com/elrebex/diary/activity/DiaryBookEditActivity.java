package com.elrebex.diary.activity;

import android.os.Bundle;

import com.elrebex.diary.ui.diarybook.DiaryBookListPager;

public class DiaryBookEditActivity extends MaterialEditActivity {
  private long mDiaryBookId;

  @Override
  public void initView() {
    // The id is read before super.initView() so it is set for initMaterialPager. Without extras it
    // stays 0.
    readDiaryBookId();

    super.initView();
  }

  private void readDiaryBookId() {
    Bundle bundle = getIntent().getExtras();
    if (null != bundle) {
      mDiaryBookId = bundle.getLong("EXTRA_DIARY_BOOK_ID", 0);
    }
  }

  @Override
  protected void initMaterialPager() {
    DiaryBookListPager materialListPager = new DiaryBookListPager(this, true);
    materialListPager.setSelectedBookId(mDiaryBookId);
    materialPager = materialListPager;
  }
}
