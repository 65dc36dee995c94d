/*
 * Lets the user pick a start and end second on a waveform of a local audio file, play that range
 * in a loop, and save it as an MP3 that is returned to the caller. The file is first decoded into
 * a BaseSoundFile on an IO thread and handed to the WaveformView. The WaveformView's selection
 * callback sets the range, which drives both playback and saving. Saving runs on an IO thread:
 * cutToTempFile writes the selected range to a cache file, transcodeToMp3 decodes it with
 * MediaCodec and re-encodes the PCM with LAME, and onFileReady returns the MP3 path inside a
 * BgmModel.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.soundfile.SoundFile;
import com.elrebex.diary.soundfile.ExtractorSoundFile;
import com.elrebex.diary.soundfile.BaseSoundFile;
import com.elrebex.diary.ui.customview.WaveformView;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.LocalMusicModel;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 裁切
 */
public class MusicCutActivity extends BaseMusicActivity implements MediaPlayer.OnCompletionListener, WaveformView.WaveformListener {

    @BindView(R.id.waveform_view)
    WaveformView mWaveformView;
    @BindView(R.id.et_music_name)
    EditText mEtMusicName;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;

    /**
     * Taken from the intent; its path is the audio source, its title pre-fills the name field and
     * its duration, in milliseconds, is given to the sound file.
     */
    private LocalMusicModel musicModel;
    /**
     * Assigned on the IO thread by loadSoundFile and read by cutToTempFile, whose cutting method
     * depends on whether this is an ExtractorSoundFile.
     */
    private BaseSoundFile soundFile;
    /**
     * Whole seconds of the waveform selection, set only by onSelectionChanged and used for
     * seeking, looping and cutting.
     */
    private int startSeconds;
    private int endSeconds;
    /**
     * Set on every selection change so the next play press jumps to the new start; cleared once
     * that seek is done.
     */
    private boolean seekPending;
    private long diaryBookId;

    /**
     * Kept so stopProgressTimer can cancel the running ticker before a new one starts, leaving at
     * most one active.
     */
    private Subscription progressSubscription;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_music_cut);
        ButterKnife.bind(this);

        // Default result, so leaving without saving reports a cancel; only onFileReady replaces it
        // with RESULT_OK.
        setResult(RESULT_CANCELED);

        musicModel = (LocalMusicModel) getIntent().getSerializableExtra("EXTRA_LOCAL_MUSIC_MODEL");
        diaryBookId = getIntent().getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
        if (musicModel == null) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        mWaveformView.setWaveformListener(this);
        mEtMusicName.setText(musicModel.title);

        loadSoundFile();

        // Starting and then pausing at once gives clickPlay a paused player to resume.
        musicPlayer.play(musicModel.path);
        musicPlayer.pause();
        // Looping is turned off in clickPlay, so reaching the end of the track calls onCompletion,
        // which restarts at the selection start.
        musicPlayer.getMediaPlayer().setOnCompletionListener(this);
    }

    private void loadSoundFile() {
        // Returns true for every progress report and does nothing else.
        final BaseSoundFile.ProgressListener progressListener = new BaseSoundFile.ProgressListener() {
            @Override
            public boolean reportProgress(double fractionComplete) {
                return true;
            }
        };

        showLoading("加载中...");
        // The file is parsed on an IO thread and the result is delivered to the main thread for
        // the view.
        addSubscription(Observable.create(new Action1<Emitter<BaseSoundFile>>() {
            @Override
            public void call(Emitter<BaseSoundFile> emitter) {
                try {
                    // Load the sound file in a background thread
                    soundFile = BaseSoundFile.create(musicModel.path, progressListener);
                    // A null result means the format is not supported; it is turned into an
                    // exception so the catch below handles it.
                    if (soundFile == null) {
                        throw new SoundFile.InvalidInputException("不支持该文件~");
                    }

                    emitter.onNext(soundFile);
                } catch (final Throwable t) {
                    t.printStackTrace();
                    dismissLoading();
                    ToastUtil.showToast(t.getMessage());
                    finish();
                }
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseSoundFile>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissLoading();
                ToastUtil.showToast("文件解析失败");
            }

            @Override
            public void onNext(BaseSoundFile soundFile) {
                onSoundFileLoaded(soundFile);
            }

            private void onSoundFileLoaded(BaseSoundFile soundFile) {
                // Duration is stored in milliseconds, so 185000 becomes 185.0 seconds.
                float totalSeconds = musicModel.duration / 1000.0F;
                soundFile.setDuration(totalSeconds);
                mWaveformView.setSoundFile(soundFile);
                dismissLoading();
            }
        }));
    }

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#e4faf5");
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.iv_play)
    void clickPlay() {
        if (!musicPlayer.isPlaying()) {
            musicPlayer.resume();
            // After a selection change, playback starts from the selection start rather than from
            // where it paused.
            if (seekPending) {
                musicPlayer.getMediaPlayer().seekTo(startSeconds * 1000);
                seekPending = false;
            }

            startProgressTimer();
            musicPlayer.getMediaPlayer().setLooping(false);
        } else {
            musicPlayer.pause();
        }

        // The play icon's selected state tracks whether the player is running after the toggle.
        mIvPlay.setSelected(musicPlayer.isPlaying());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
        mIvPlay.setSelected(musicPlayer.isPlaying());
    }

    @Override
    public void onSelectionChanged(int start, int end) {
        startSeconds = start;
        endSeconds = end;
        seekPending = true;
    }

    @Override
    public boolean isPlaying() {
        return musicPlayer.isPlaying();
    }

    @OnClick(R.id.tv_save)
    void clickSave() {
        // A blank name stops the save before any work starts.
        if (TextUtils.isEmpty(mEtMusicName.getText().toString())) {
            ToastUtil.showToast("名称不能为空");
            return;
        }

        showLoading("保存中...");
        // The save cannot be cancelled, because the cut and transcode run to completion on the IO
        // thread.
        setLoadingCancelable(false);

        // Cut first, then transcode; a null path from either step is reported as a parse failure.
        Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {

                try {
                    String tempAudioPath = cutToTempFile();
                    String mp3Path = transcodeToMp3(tempAudioPath);

                    if (mp3Path == null) {
                        emitter.onError(new IOException("文件解析失败"));
                    } else if (new File(mp3Path).exists()) {
                        emitter.onNext(mp3Path);
                    } else {
                        emitter.onError(new FileNotFoundException(mp3Path));
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    emitter.onError(t);
                }
            }

        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(e.getMessage());
                dismissLoading();
            }

            @Override
            public void onNext(String mp3Path) {
                onFileReady(mp3Path);
            }

            // The result carries the MP3 path and the typed name, with id 0 and not playing;
            // finishing then returns it to the caller.
            private void onFileReady(String mp3Path) {
                dismissLoading();
                Intent intent = new Intent();

                BgmModel bgmModel = new BgmModel();
                bgmModel.setMusicUrl(mp3Path);
                bgmModel.setMusicName(mEtMusicName.getText().toString());
                bgmModel.setPlaying(false);
                bgmModel.setMusicId(0L);

                intent.putExtra("DIARY_SELECTED_BGM_MODEL", bgmModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //计算帧偏移
    public int secondsToFrame(double seconds, int sampleRate, int samplesPerFrame) {
        // Rounds to the nearest frame: 10 s at 44100 Hz with 1152 samples per frame gives 382.8125
        // + 0.5, so frame 383.
        return (int) (1.0 * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public  String cutToTempFile() {
        // Fixed cache file name, so every save overwrites the previous cut.
        String cutPath = StoragePaths.getCacheDir() + "music";

        // An ExtractorSoundFile is cut by copying compressed samples directly; any other sound
        // file writes its own frames.
        if (soundFile instanceof ExtractorSoundFile) {
            //使用MediaExtractor进行切割
            MediaExtractor mediaExtractor = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(musicModel.path);
                int audioTrack = -1;
                // The loop does not stop at a match, so the last audio track found is the one
                // used.
                for (int index = 0; index < mediaExtractor.getTrackCount(); index++) {
                    MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio/")) {
                        audioTrack = index;
                    }
                }

                // With no audio track the method returns null, and transcodeToMp3 then returns
                // null for the empty path.
                if (audioTrack < 0) {
                    return null;
                }

                mediaExtractor.selectTrack(audioTrack);
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(cutPath), 200 * 1024);

                //微秒
                long startUs = startSeconds * 1000L * 1000;
                long endUs = endSeconds * 1000L * 1000;
                // Reading starts at the sync sample at or before the start, so the cut may begin
                // slightly early.
                mediaExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                ByteBuffer buffer;
                do {
                    buffer = ByteBuffer.allocate(200 * 1024);
                    int length = mediaExtractor.readSampleData(buffer, 0);
                    long bufferSampleTime = mediaExtractor.getSampleTime();
                    //超过结束时间1秒以上或没有数据时停止
                    if ((bufferSampleTime > endUs && (bufferSampleTime - endUs) >= 1000000) || length <= 0) {
                        break;
                    }

                    byte[] chunk = new byte[length];
                    buffer.get(chunk, 0, length);
                    bufferedOutputStream.write(chunk);
                    // Moves to the next sample; without this the same sample would be read
                    // forever.
                    mediaExtractor.advance();
                } while (true);

                return cutPath;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }

                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            //按帧裁剪
            try {
                //开始
                int startFrame = secondsToFrame(startSeconds, soundFile.getSampleRate(), soundFile.getSamplesPerFrame());
                //结束
                int endFrame = secondsToFrame(endSeconds, soundFile.getSampleRate(), soundFile.getSamplesPerFrame());
                int numFrames = endFrame - startFrame;

                File file = new File(cutPath);
                soundFile.writeFile(file, startFrame, numFrames);
                return cutPath;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Selects and returns the first audio track, unlike the loop in cutToTempFile; it returns null
     * when there is none.
     */
    private MediaFormat selectAudioTrack(MediaExtractor extractor) {
        if (extractor == null) {
            return null;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    /**
     * The input rate and channel count follow the source track; the output is fixed at 44100 Hz
     * and 128 kbps.
     */
    private AndroidLame createEncoder(int channels, int sampleRate) {
        return new LameBuilder()
                .setInSampleRate(sampleRate)
                .setOutChannels(channels)
                .setOutBitrate(128)
                .setOutSampleRate(44100)
                .setQuality(9)
                .build();
    }

    /***
     * 一次性转码
     */
    public String transcodeToMp3(String audioPath) throws Throwable {
        // A missing or empty cut file gives null, which the save flow reports as a parse failure.
        if (TextUtils.isEmpty(audioPath)) {
            return null;
        }
        File audioFile = new File(audioPath);
        if (!audioFile.exists()) {
            return null;
        }

        // Fixed output name, overwritten by every save.
        String mp3OutPath = StoragePaths.getCacheDir() + "user_diary_book_music.mp3";
        MediaExtractor extractor = new MediaExtractor();
        // The extractor is released before the failure is rethrown, because the main try block has
        // not started yet.
        try {
            extractor.setDataSource(audioPath);
        } catch (Throwable t) {
            extractor.release();
            throw t;
        }
        MediaFormat format = selectAudioTrack(extractor);

        if (format == null) {
            Log.e("MusicCutActivity", "not a valid file with audio track..");
            extractor.release();
            return null;
        }

        // These drive the encoder's input rate and channel count; the decoder output is treated as
        // 16-bit PCM.
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        AndroidLame lame = createEncoder(channels, sampleRate);

        FileOutputStream mp3Out = new FileOutputStream(mp3OutPath);

        MediaCodec codec = null;
        // If the decoder cannot start, everything opened so far is closed before the error is
        // rethrown.
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Throwable t) {
            if (codec != null) {
                codec.release();
            }
            lame.close();
            mp3Out.close();
            extractor.release();
            throw t;
        }
        // Buffer arrays are indexed by the codec's buffer indices; the output array is refreshed
        // when the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();


        // Each dequeue waits at most 5 ms, so the loop alternates between feeding input and
        // draining output.
        final long kTimeOutUs = 5000;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        try {
            // Input is fed until the extractor runs out; output is drained until a buffer carries
            // the end-of-stream flag.
            while (!sawOutputEOS) {
                try {
                    // read
                    if (!sawInputEOS) {
                        int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);
                        if (inputBufIndex >= 0) {
                            ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                            int sampleSize = extractor.readSampleData(dstBuf, 0);
                            // A negative size means no more samples, so an empty buffer flagged
                            // end-of-stream is queued once.
                            if (sampleSize < 0) {
                                Log.i("MusicCutActivity", "saw input EOS.");
                                sawInputEOS = true;
                                codec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            } else {
                                long presentationTimeUs = extractor.getSampleTime();
                                codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                                extractor.advance();
                            }
                        }
                    }

                    int res = codec.dequeueOutputBuffer(info, kTimeOutUs);
                    if (res >= 0) {
                        // Config buffers hold no audio; they are released and skipped.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            Log.i("MusicCutActivity", "audio encoder: codec config buffer");
                            // Simply ignore codec config buffers.
                            codec.releaseOutputBuffer(res, false);
                            continue;
                        }
                        if (info.size != 0) {
                            ByteBuffer outBuf = codecOutputBuffers[res];
                            outBuf.position(info.offset);
                            outBuf.limit(info.offset + info.size);
                            byte[] data = new byte[info.size];
                            outBuf.get(data);
                            // Little-endian bytes become 16-bit samples. Half the short count is
                            // passed as the per-channel sample count for two interleaved channels:
                            // 4096 bytes gives 2048 shorts and 1024.
                            short[] samples = bytesToShorts(data, data.length);
                            byte[] buffer = new byte[samples.length];
                            int bytesEncoded = lame.encodeBufferInterLeaved(samples, samples.length / 2, buffer);
                            try {
                                mp3Out.write(buffer, 0, bytesEncoded);
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            }
                        }
                        // Every dequeued buffer is given back to the codec before the
                        // end-of-stream flag is checked.
                        codec.releaseOutputBuffer(res, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.i("MusicCutActivity", "saw output EOS.");
                            sawOutputEOS = true;
                        }
                    } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        codecOutputBuffers = codec.getOutputBuffers();
                        Log.i("MusicCutActivity", "output buffers have changed.");
                    } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat outFormat = codec.getOutputFormat();
                        Log.i("MusicCutActivity", "output format has changed to " + outFormat);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    throw t;
                }
            }
            // The encoder still holds the last samples; flushing writes them as the final frames.
            byte[] tail = new byte[7200];
            mp3Out.write(tail, 0, lame.flush(tail));
        } finally {
            lame.close();
            try {
                mp3Out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            codec.stop();
            codec.release();
            extractor.release();
        }

        return mp3OutPath;
    }

    /**
     * Any earlier ticker is cancelled first, so repeated play presses do not stack timers.
     */
    private void startProgressTimer() {
        stopProgressTimer();

        // Ticks once per second and handles each tick on the main thread, where the player and
        // view are touched.
        progressSubscription = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                onTick(aLong);
            }

            // The ticker stops itself when playback pauses. A position of 30400 ms gives now = 30;
            // with an end of 30 this seeks back to the start, so the range loops.
            void onTick(Long aLong) {
                if (!musicPlayer.isPlaying()) {
                    stopProgressTimer();
                    return;
                }
                int now = musicPlayer.getMediaPlayer().getCurrentPosition() / 1000;
                if (now >= endSeconds) {
                    //回到开始的位置
                    musicPlayer.seekTo(startSeconds * 1000);
                }

                mWaveformView.setCurrentPlaySeconds(now);
            }
        });
        addSubscription(progressSubscription);
    }

    private void stopProgressTimer() {
        // Safe to call when no ticker was ever started or it is already cancelled.
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }
    }

    /**
     * Reads pairs of bytes as little-endian shorts: bytes 0x34, 0x12 give 0x1234. An odd trailing
     * byte is dropped.
     */
    private short[] bytesToShorts(byte[] input, int length) {
        short[] output = new short[length / 2];
        ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(output);
        return output;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (!musicPlayer.isPlaying()) {
            musicPlayer.resume();
        }
        musicPlayer.seekTo(startSeconds * 1000);
        mWaveformView.setCurrentPlaySeconds((int) startSeconds);
        startProgressTimer();
    }
}
