/*
 * Bean for one background-music entry, with playback and selection flags kept alongside the server
 * fields; getModelType always reports TYPE_BGM.
 */
package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;

public class BgmModel implements IModel {

    //背景音乐id
    private long musicId;
    //背景音乐url
    private String musicUrl;
    //音乐状态
    private boolean musicStatus;
    //音乐名称
    private String musicName;
    //是否在播放
    private boolean isPlaying;
    //是否被选中
    private boolean selected;

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public boolean isMusicStatus() {
        return musicStatus;
    }

    public void setMusicStatus(boolean musicStatus) {
        this.musicStatus = musicStatus;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Builds a placeholder entry that stands for no music: id -1 and the url "silent" mark it, the
     * name is the Chinese word for mute, and all three boolean flags stay false, so it can be told
     * apart from server entries by that id or url.
     */
    public static BgmModel createSilentModel() {
        BgmModel bgmModel = new BgmModel();
        bgmModel.setMusicId(-1);
        bgmModel.setMusicName("静音");
        bgmModel.setMusicUrl("silent");
        return bgmModel;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_BGM;
    }
}
