/*
 * Holds the int codes that the model classes return from getModelType, so code holding an IModel
 * can tell which kind of item it has by comparing against these names. The class has only public
 * static final int constants and no behavior. Each value is distinct, so a code maps back to
 * exactly one name, and a new constant needs an unused value to keep that true. The values start
 * at 1 and climb with gaps. None of them is 0, which is what PaintTypeModel returns.
 */
package com.elrebex.m_model;

public class ModelType {

    /**
     * Returned by StickyMaterialModel.getModelType for each single sticker.
     */
    public static final int TYPE_STICKY = 1;  //贴纸界面
    /**
     * Returned by StickyGroupModel.getModelType for every local type other than 2; the value 2
     * itself is not assigned between this constant and TYPE_STICKY.
     */
    public static final int TYPE_STICKY_GROUP = 3; //贴纸分类
    /**
     * Returned by WallpaperMaterialModel.getModelType.
     */
    public static final int TYPE_WALLPAPER = 4;
    public static final int TYPE_WALLPAPER_TYPE = 5;
    public static final int TYPE_TYPEFACE = 6;
    public static final int TYPE_MORE_TYPEFACE = 7;
    public static final int TYPE_TIME_PLUGIN_STYLE = 8;
    public static final int TYPE_SCHEDULE = 9;
    public static final int TYPE_FRAME = 10;
    public static final int TYPE_TITLE = 11;
    public static final int TYPE_DIARY = 12;

    /**
     * Values 13 and 14 are not assigned to any constant, so this one follows 12 directly.
     */
    public static final int TYPE_NO_SEARCH_RESULT = 15;  //搜索结果没有

    /**
     * Value 16 is skipped here, as 13 and 14 are above.
     */
    public static final int TYPE_DIARY_BOOK_COVER = 17;    //日记本封面
    public static final int TYPE_DIARY_BOOK = 18;  //日记本

    public static final int TYPE_PAINT = 19; //画笔
    public static final int TYPE_TEMPLATE = 20; //模板

    public static final int TYPE_ADD_DIARY_BOOK = 21;  //添加日记本
    public static final int TYPE_COURSE_ARTICLE = 22;  //课程文章
    public static final int TYPE_DIARY_BOOK_DIARY = 23;  //日记本详情里的日记
    /**
     * Returned by ShapeModel.getModelType, including for the two diy shapes its factory methods
     * build.
     */
    public static final int TYPE_DIARY_BOOK_DIARY_SPACE = 24; //日记本里日记的空白页
    public static final int TYPE_DIARY_BOOK_DIARY_DATE = 25; //日记本日记的日期
    public static final int TYPE_EDIT_PAGER_TYPEFACE = 26;
    public static final int TYPE_HOT_TAG = 27;
    public static final int TYPE_BLANK_TEMPLATE = 28;
    public static final int TYPE_SHAPE = 29;
    public static final int TYPE_TEMPLATE_CATEGORY = 30;
    public static final int TYPE_SEARCH_HISTORY = 31;   //搜索页面的历史记录
    public static final int TYPE_SEARCH_SUGGEST = 32;  //搜索模糊页面的联想词
    public static final int TYPE_DIARY_BOOK_DIARY_EXPANDED = 33;  //日记本日记详细页面的展开页
    public static final int TYPE_DIARY_BOOK_DIARY_CATALOG = 34;
    public static final int TYPE_DIARY_BOOK_V2 = 35;
    public static final int TYPE_DIARY_BOOK_V3 = 36;
    /**
     * Returned by BgmModel.getModelType, for the silent entry from createSilentModel as well.
     */
    public static final int TYPE_BGM = 37;
    public static final int TYPE_PUSH_MESSAGE = 38;
    public static final int TYPE_COMMENT = 39;
    public static final int TYPE_REPLY_COMMENT = 40;
    public static final int TYPE_DIARY_PIC = 41;  //日记本的照片页
    public static final int TYPE_DIARY_DETAIL_TAG_LIST = 42; //日记本的标签
    public static final int TYPE_USER_INFO = 43;
    public static final int TYPE_TOPIC = 44;
    public static final int TYPE_HEADER = 45;
    public static final int TYPE_FOOTER = 46;
    public static final int TYPE_COMMENT_IN_DETAIL = 47;
    public static final int TYPE_OTHERS_DIARY = 48;
    public static final int TYPE_FOLLOW_DIARY = 49;
    public static final int TYPE_DIARY_DETAIL_USER_INFO = 50;
    public static final int TYPE_COLOR_WALLPAPER = 51;
    public static final int TYPE_CUSTOMIZE_WALLPAPER = 52;
    public static final int TYPE_TITLE_V2 = 53;
    public static final int TYPE_SHARE_URL = 54;
    public static final int TYPE_CUSTOMIZE_BOOK_COVER = 55;
    /**
     * Returned by StickyGroupModel.getModelType only when its local type is 2, so the same group
     * data gets a separate code when shown inside a template detail.
     */
    public static final int TYPE_STICKY_GROUP_IN_TEMPLATE_DETAIL = 56;

    public static final int TYPE_SHOP_TYPEFACE = 57;  //商店的字体
    public static final int TYPE_EDIT_MODE_TYPEFACE = 58; //编辑模式里面的字体
    public static final int TYPE_DIARY_TYPEFACE = 59; //日记详情的字体
    public static final int TYPE_DIARY_BOOK_DETAIL = 60;
    public static final int TYPE_RECOMMEND_DIARY_BOOK = 61;
    public static final int TYPE_SHARE_BOARD_ITEM = 62;
    public static final int TYPE_LOCAL_MUSIC_MODEL = 63;
    public static final int TYPE_PRINT_BOOK_JACKET = 64;
    public static final int TYPE_DYNAMIC_CONTENT = 65;
    public static final int TYPE_DYNAMIC_PUBLISH_PHOTO = 66;
    public static final int TYPE_DYNAMIC_DETAIL_PHOTO = 67;
    public static final int TYPE_DYNAMIC_MODEL = 68;
    public static final int TYPE_EDIT_MULTI_PHOTO_MODEL = 69;
    public static final int TYPE_DIARY_PRINT_SORT_MODEL = 70;
    public static final int TYPE_DIARY_PRINT_ADD_MODEL = 71;
    public static final int TYPE_ADD_DIARY_BOOK_SAVE_WINDOW = 72;
    public static final int TYPE_SIMPLE_DIARY = 73;
    public static final int TYPE_NOTE_EDIT_TEXT = 74;
    public static final int TYPE_NOTE_IMAGE = 75;
    public static final int TYPE_NOTE_TEXT_SORT = 76;
    public static final int TYPE_NOTE_TITLE = 77;
    public static final int TYPE_NOTE_EMPTY = 78;
    public static final int TYPE_NOTE_BACKGROUND = 79;
    public static final int TYPE_NOTE_COLOR = 80;
    public static final int TYPE_NOTE_DIARY = 81;
    public static final int TYPE_NOTE_COVER = 82;
    public static final int TYPE_NOTE_TEMPLATE = 83;
    public static final int TYPE_VIP_DETAIL = 84;
}
