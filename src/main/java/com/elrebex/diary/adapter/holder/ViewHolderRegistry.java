/*
 * Maps integer view types to holder classes, so a list adapter can look up which ViewHolder class
 * to build for an item type. The table is filled once, in a static initializer, and is only read
 * afterwards through getHolderClass. The keys are not contiguous and the put calls are not in key
 * order. Some entries are classes nested in activities or in a popup window rather than top-level
 * holders.
 */
package com.elrebex.diary.adapter.holder;

import android.util.SparseArray;

import com.elrebex.diary.activity.MultiPhotoEditActivity;
import com.elrebex.diary.activity.NoteCoverEditActivity;
import com.elrebex.diary.activity.VipPrivilegeDetailActivity;
import com.elrebex.diary.adapter.holder.typeface.DiaryTypefaceViewHolder;
import com.elrebex.diary.adapter.holder.typeface.EditModeTypefaceViewHolder;
import com.elrebex.diary.adapter.holder.typeface.InputPagerTypefaceViewHolder;
import com.elrebex.diary.adapter.holder.typeface.MineTypefaceViewHolder;
import com.elrebex.diary.adapter.holder.typeface.MoreTypefaceViewHolder;
import com.elrebex.diary.adapter.holder.typeface.ShopTypefaceViewHolder;
import com.elrebex.diary.ui.dialog.DiarySavePopupWindow;

public class ViewHolderRegistry {
    /**
     * The suppression covers the raw Class element type used by this table.
     */
    @SuppressWarnings("unchecked")
    private static final SparseArray<Class> holderClasses = new SparseArray<Class>() {{
        // The order of the put calls does not matter, since SparseArray keeps its keys sorted
        // itself.
        put(12, DiaryListViewHolder.class);
        put(1, StickyViewHolder.class);
        put(3, StickyGroupViewHolder.class);
        put(4, WallpaperViewHolder.class);
        put(10, PhotoFrameViewHolder.class);
        put(6, MineTypefaceViewHolder.class);
        put(7, MoreTypefaceViewHolder.class);
        put(15, NoSearchResultViewHolder.class);
        put(17, DiaryBookCoverViewHolder.class);
        put(22, CourseArticleViewHolder.class);
        put(19, PaintViewHolder.class);
        put(23, DiaryBookDiaryViewHolder.class);
        put(24, DiaryBookDiarySpaceViewHolder.class);
        put(25, DiaryBookDiaryDateViewHolder.class);
        put(26, InputPagerTypefaceViewHolder.class);
        put(28, BlankTemplateViewHolder.class);
        put(20, TemplateViewHolder.class);
        put(29, ShapeViewHolder.class);
        put(31, SearchHistoryViewHolder.class);
        put(32, SearchSuggestViewHolder.class);
        put(18, NewDiaryBookViewHolder.class);
        put(33, DiaryBookDiaryViewHolderV2.class);
        put(35, DiaryBookViewHolderV2.class);
        put(36, DiaryBookViewHolderSaveWindow.class);
        put(34, DiaryBookCatalogViewHolder.class);
        put(37, BgmViewHolder.class);
        put(21, AddDiaryBookViewHolder.class);

        //消息
        put(38, PushMessageViewHolder.class);
        // The types in this group are not consecutive: 38, 41, 43, 39, 40.
        put(41, DiaryPicViewHolder.class);
        put(43, UserInfoViewHolder.class);
        put(39, CommentViewHolder.class);
        put(40, ReplyCommentViewHolder.class);

        //日记详情专用
        put(11, TitleViewHolder.class);
        put(42, DiaryDetailTagViewHolder.class);
        put(44, TopicViewHolder.class);
        put(47, CommentInDetailViewHolder.class);
        put(48, OthersDiaryViewHolder.class);
        put(49, FollowDiaryViewHolder.class);
        put(50, DiaryDetailUserInfoViewHolder.class);

        put(51, ColorWallpaperViewHolder.class);
        put(52, CustomizeWallpaperViewHolder.class);

        put(53, TitleViewHolderV2.class);

        put(55, CustomizeBookCoverViewHolder.class);

        put(57, ShopTypefaceViewHolder.class);

        //编辑界面字体选择
        put(58, EditModeTypefaceViewHolder.class);
        put(59, DiaryTypefaceViewHolder.class);
        put(60, DiaryBookDetailViewHolder.class);
        put(61, RecommendDiaryBookViewHolder.class);

        put(62, ShareBoardItemViewHolder.class);
        put(63, LocalMusicViewHolder.class);
        put(64, BookJacketViewHolder.class);

        // Types 65 to 69 are registered out of order. Only the key decides the lookup.
        put(67, DynamicDetailPhotoViewHolder.class);
        put(66, DynamicPublishPhotoViewHolder.class);
        put(65, DynamicContentViewHolder.class);
        put(68, NineGridPhotoViewHolder.class);
        put(69, MultiPhotoEditActivity.PhotoViewHolder.class);

        put(70, PrintDiaryViewHolder.class);
        put(71, PrintDiaryAddViewHolder.class);
        put(72, DiarySavePopupWindow.AddDiaryBookViewHolder.class);

        put(73, SimpleDiaryViewHolder.class);

        //手帐
        put(74, NoteEditTextViewHolder.class);
        put(75, NoteImageViewHolder.class);
        put(76, NoteTextSortViewHolder.class);
        put(77, NoteTitleViewHolder.class);
        put(78, NoteEmptyViewHolder.class);
        put(79, NoteBackgroundViewHolder.class);
        put(80, NoteColorViewHolder.class);
        put(81, NoteViewHolder.class);
        put(82, NoteCoverEditActivity.CoverViewHolder.class);
        put(83, NoteTemplateViewHolder.class);

        //会员特权
        put(84, VipPrivilegeDetailActivity.VipPrivilegeViewHolder.class);
    }};

    /**
     * Returns a raw Class, so the caller must cast it, or construct from it, as the holder type it
     * expects.
     */
    public static Class getHolderClass(int viewType) {
        // Returns null for any type that is not registered. For example, 2, 5 and 8 have no entry,
        // so callers must handle a missing class.
        return holderClasses.get(viewType);
    }

}
