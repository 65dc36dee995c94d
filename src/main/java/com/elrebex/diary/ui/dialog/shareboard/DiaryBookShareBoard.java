/*
 * Fills the function row for a diary book from who owns it, its book type, its recommend status
 * and the app-wide print switch. Item 7 is always added, and the other items depend on these
 * checks.
 */
package com.elrebex.diary.ui.dialog.shareboard;

import android.app.Activity;

import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class DiaryBookShareBoard extends ShareBoard
{
    private DiaryBookModel diaryBook;

    public DiaryBookShareBoard(Activity activity, DiaryBookModel diaryBook) {
        super(activity);
        this.diaryBook = diaryBook;
    }

    @Override
    protected void populateFunctionItems() {
        // Both flags stay false for a null book, so only item 7 is added.
        boolean isUserDiaryBook = false;
        boolean isNormalDiaryBook = false;
        if (diaryBook != null) {
            isUserDiaryBook = UserManager.getInstance().isCurrentUser(diaryBook.getUser());
            // Only the current user's books of type 0 count as normal.
            if (isUserDiaryBook && diaryBook.getDiaryBookType() == 0) {
                isNormalDiaryBook = true;
            }
        }

        functionItems.add(new ShareBoardItemModel(7));
        // A normal book gets item 13 unless recommendStatus is 3, in which case it gets 9. Any
        // other book gets neither.
        if (isNormalDiaryBook && diaryBook.recommendStatus != 3) {
            functionItems.add(new ShareBoardItemModel(13));
        } else if (isNormalDiaryBook && diaryBook.recommendStatus == 3) {
            functionItems.add(new ShareBoardItemModel(9));
        }

        // 打印开关
        boolean printEnabled = AppConfigManager.getInstance().isPrintEnabled();
        // Item 11 needs both ownership and the global print switch.
        if (isUserDiaryBook && printEnabled) {
            functionItems.add(new ShareBoardItemModel(11));
        }

        if (isUserDiaryBook) {
            functionItems.add(new ShareBoardItemModel(14));
        }
        // One refresh after all the adds updates the function row.
        functionAdapter.notifyDataSetChanged();
    }
}
