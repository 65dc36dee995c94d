/*
 * Abstract activity that owns a single AudioPlayer for background music, created in initView and
 * released in onDestroy. currentPath records the last path passed to playMusic, and resumePlaying
 * carries whether music was playing across a pause so onResume can restart it.
 */
package com.elrebex.diary.activity;

import android.media.MediaPlayer;

import com.elrebex.diary.editdiary.AudioPlayer;

public abstract class BaseMusicActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

    //bgm播放器
    protected AudioPlayer musicPlayer;
    //当前正在播放的音乐路径
    protected String currentPath;
    /**
     * Set in onPause only when music was playing, then read and cleared in onResume.
     */
    private boolean resumePlaying = false;

    @Override
    public void initView() {

        // Subclasses overriding initView must call super first, since every other method here uses
        // musicPlayer.
        musicPlayer = new AudioPlayer(this);
        musicPlayer.setPreparedListener(this);
    }


    protected void playMusic(String path) {
        currentPath = path;
        musicPlayer.play(path);
    }

    protected void pauseMusic() {
        musicPlayer.pause();
    }

    protected void resumeMusic() {
        musicPlayer.resume();
    }

    protected void stopMusic() {
        musicPlayer.reset();
    }

    /**
     * Switches on the player's current state and never starts a new track.
     */
    protected void toggleMusic() {
        if (isPlaying()) {
            pauseMusic();
        } else {
            resumeMusic();
        }
    }


    protected boolean isPlaying() {
        return musicPlayer.isPlaying();
    }


    @Override
    public void onPrepared(MediaPlayer mp) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (musicPlayer.isPlaying()) {
            resumePlaying = true;
        }
        musicPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumePlaying) {
            resumeMusic();
        }
        resumePlaying = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicPlayer.release();
    }
}
