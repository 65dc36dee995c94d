package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

import java.io.Serializable;

/**
 * A song on the device, read from MediaStore. isEmpty marks the "no music" entry.
 */
public class LocalMusicModel implements IModel, Serializable {
    public long id;
    public String title;
    public String artist;
    public String album;
    public long album_id;
    public String path;
    public long duration;
    public long size;
    public boolean playing;
    public boolean isEmpty;

    @Override
    public int getModelType() {
        return ModelType.TYPE_LOCAL_MUSIC_MODEL;
    }
}
