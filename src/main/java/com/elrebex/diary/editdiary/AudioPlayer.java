/*
 * Plays one looping background track at a time from a remote URL or a local path, and keeps system
 * audio focus in step with playback. play resets the single shared MediaPlayer and then picks a
 * source. A remote URL uses a file already saved in the BGM directory under its MD5 name; if there
 * is none, it streams through the application's caching proxy and registers for cache progress.
 * Preparation is asynchronous, so playback starts in onPrepared, which honours a pause made in the
 * meantime. release must be the last call, because a released MediaPlayer cannot be used again.
 */
package com.elrebex.diary.editdiary;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.m_common.util.StoragePaths;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, CacheListener {
    private MediaPlayer mediaPlayer;
    private HttpProxyCacheServer videoProxy; //缓存代理
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Source given to the last play that reached prepareAsync; onCacheAvailable compares proxy
     * callbacks with it to ignore other tracks.
     */
    private String currentUrl;
    /**
     * Set by pause and cleared by play and resume; onPrepared reads it, so a pause made during
     * preparation keeps the track from starting.
     */
    private boolean paused;

    /**
     * The cache library's MD5 name generator, used to find a saved copy of a remote track in the
     * BGM directory before going through the proxy.
     */
    private Md5FileNameGenerator cacheKeyGenerator;

    private AudioManager audioManager;

    /**
     * Built on the first focus request on Android O and above, then reused so that
     * abandonAudioFocus releases the same request.
     */
    private AudioFocusRequest focusRequest; //音频焦点请求

    public AudioPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);

        videoProxy = DiaryApplication.getVideoCache();
        cacheKeyGenerator = new Md5FileNameGenerator();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(!paused) {
            mediaPlayer.start();

            requestAudioFocus();
        }

        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    public void play(String url) {
        // Reset comes first so a new data source can be set; an empty url therefore leaves the
        // player idle.
        reset();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Any string URLUtil accepts as a URL goes down the remote path; every other string is
        // treated as a file path.
        if (URLUtil.isValidUrl(url)) {
            playFromUrl(url);
        } else {
            playLocal(url);
        }
    }

    private void playFromUrl(String url) {
        try {
            File targetFile = new File(StoragePaths.getBgmDir(), cacheKeyGenerator.generate(url));
            // A file already saved under the MD5 name is complete, so it can loop at once.
            if (targetFile.exists()) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(targetFile.getPath());
            } else {
                // Looping stays off while streaming until onCacheAvailable reports 100 percent; at
                // 60 percent, for example, the track plays once.
                videoProxy.registerCacheListener(this, url);
                String proxyUrl = videoProxy.getProxyUrl(url);
                mediaPlayer.setDataSource(proxyUrl);
            }

            mediaPlayer.prepareAsync();

            // Recorded only when setDataSource and prepareAsync did not throw; on an exception the
            // earlier values stay.
            currentUrl = url;
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playLocal(String url) {
        try {
            File targetFile = new File(url);
            if (targetFile.exists()) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(targetFile.getPath());
            }

            mediaPlayer.prepareAsync();

            currentUrl = url;
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();

        abandonAudioFocus();
    }

    /**
     * Sets paused even when nothing is playing, so a track that is still preparing will not start
     * in onPrepared.
     */
    public void pause() {
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        paused = true;

        abandonAudioFocus();
    }

    /**
     * Starts the existing player without preparing it again, so it needs a player that is prepared
     * or paused.
     */
    public void resume() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        paused = false;

        requestAudioFocus();
    }

    public void release() {
        // Unregisters from the proxy first, so no cache callbacks reach the released player.
        videoProxy.unregisterCacheListener(this);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        mediaPlayer.release();

        abandonAudioFocus();
    }

    public boolean isPlaying() {
        // isPlaying throws in an invalid player state, for example after release; that case is
        // reported as not playing.
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

        try {
            // Looping is set to whether the cache is complete, and is changed only when it differs
            // from the current setting.
            if (TextUtils.equals(url, currentUrl)) {
                boolean isLooping = (percentsAvailable == 100);
                if (mediaPlayer.isLooping() != isLooping) {
                    mediaPlayer.setLooping(isLooping);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向系统申请临时焦点
     */
    public void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }

        // Before O, the legacy call with a null listener is used; from O on, the transient-gain
        // request is built once and reused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .build();
            }
            audioManager.requestAudioFocus(focusRequest);
        }
    }

    /**
     * 释放临时焦点
     */
    public void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }

        // Falls back to the legacy abandon when no request was ever built, which also covers O and
        // above before any request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || focusRequest == null) {
            audioManager.abandonAudioFocus(null);
        } else {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
    }

}
