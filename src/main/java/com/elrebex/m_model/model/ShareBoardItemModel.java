package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * One entry of a share board. Types 0 to 4 are share targets (WeChat, Moments, QQ zone, QQ,
 * Weibo); the others are functions (report, save, copy link, ...).
 */
public class ShareBoardItemModel implements IModel {
    public final int type;

    public ShareBoardItemModel(int type) {
        this.type = type;
    }

    public boolean isShareItem() {
        return type >= 0 && type <= 4;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_SHARE_BOARD_ITEM;
    }
}
