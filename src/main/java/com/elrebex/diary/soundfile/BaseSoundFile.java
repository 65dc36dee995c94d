package com.elrebex.diary.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * A song decoded once (MediaExtractor + MediaCodec) into frame gains for the waveform, with what
 * the cut needs: sample rate, samples per frame and writing a range of frames to a file.
 * {@link #create} picks the kind: MP3 gives an {@link ExtractorSoundFile} (cut by copying its
 * compressed frames), any other audio a {@link SoundFile} (keeps the PCM, cut to WAV).
 */
public abstract class BaseSoundFile extends SoundFile2 {
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final long TIMEOUT_US = 5000;

    public interface ProgressListener {
        /**
         * @param fractionComplete 0..1 of the song decoded so far
         * @return false to stop decoding; create then returns null
         */
        boolean reportProgress(double fractionComplete);
    }

    protected String path;
    protected int sampleRate;
    protected int channels;

    private int frameMax;
    private int samplesInFrame;

    /**
     * Decodes the audio track of the file at path.
     *
     * @return the sound file, or null when the file has no audio track or the listener stopped
     */
    public static BaseSoundFile create(String path, ProgressListener listener) throws IOException {
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            MediaFormat format = selectAudioTrack(extractor);
            if (format == null) {
                return null;
            }
            BaseSoundFile soundFile = "audio/mpeg".equals(format.getString(MediaFormat.KEY_MIME))
                    ? new ExtractorSoundFile() : new SoundFile();
            soundFile.path = path;
            return soundFile.decode(extractor, format, listener) ? soundFile : null;
        } finally {
            extractor.release();
        }
    }

    /** Selects the first audio track of the extractor and returns its format; null if none. */
    static MediaFormat selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    private boolean decode(MediaExtractor extractor, MediaFormat format, ProgressListener listener) throws IOException {
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;

        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        try {
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        try {
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long timeUs = extractor.getSampleTime();
                            codec.queueInputBuffer(inIndex, 0, size, timeUs, 0);
                            extractor.advance();
                            if (listener != null && durationUs > 0
                                    && !listener.reportProgress(Math.min(1.0, (double) timeUs / durationUs))) {
                                return false;
                            }
                        }
                    }
                }

                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer out = codec.getOutputBuffer(outIndex);
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        // Decoder output is 16-bit little-endian PCM, channels interleaved.
                        addSamples(out.slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer());
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
        } finally {
            codec.stop();
            codec.release();
        }

        if (samplesInFrame > 0) {
            endFrame();
        }
        frameGains = Arrays.copyOf(frameGains, frameCount);
        durationSeconds = (float) frameCount * SAMPLES_PER_FRAME / sampleRate;
        return true;
    }

    /**
     * Takes decoded PCM: the gain of a frame is the square root of its loudest sample (averaged
     * over the channels), as the waveform expects.
     */
    private void addSamples(ShortBuffer pcm) {
        keepSamples(pcm.duplicate());
        int channelCount = Math.max(1, channels);
        while (pcm.remaining() >= channelCount) {
            int value = 0;
            for (int c = 0; c < channelCount; c++) {
                value += Math.abs(pcm.get());
            }
            frameMax = Math.max(frameMax, value / channelCount);
            if (++samplesInFrame == SAMPLES_PER_FRAME) {
                endFrame();
            }
        }
    }

    private void endFrame() {
        if (frameCount == frameGains.length) {
            frameGains = Arrays.copyOf(frameGains, Math.max(1024, frameCount * 2));
        }
        frameGains[frameCount++] = (int) Math.sqrt(frameMax);
        frameMax = 0;
        samplesInFrame = 0;
    }

    /** Decoded PCM as it comes; the kinds that cut from PCM keep it. */
    protected void keepSamples(ShortBuffer pcm) {
    }

    /** The decoder takes the song's length from its frames; the caller may set the known one. */
    public void setDuration(float durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /** Writes numFrames frames from startFrame on to outputFile, in a format MediaExtractor reads. */
    public abstract void writeFile(File outputFile, int startFrame, int numFrames) throws IOException;
}
