// Stand-in for AndroidLame (com.naman14.androidlame.AndroidLame, a JNI wrapper of the LAME MP3
// encoder). PLAIN STAND-IN: it does NOT encode the audio. No MP3 encoder usable on Android is served
// here, so encodeBufferInterLeaved(...) writes valid MPEG-1 Layer III frames of silence (constant
// bit rate, as set on the builder) matching the duration of the PCM it is given: the file plays,
// with the right length, but is silent.
package com.naman14.androidlame;

public class AndroidLame {
    private static final int SAMPLES_PER_FRAME = 1152;
    private static final int[] BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final int inSampleRate;
    private final int outSampleRate;
    private final int bitrateIndex;
    private final int sampleRateIndex;
    private final boolean mono;
    private final int frameLength;
    /** Input samples per channel taken but not yet written as frames. */
    private long pendingSamples;

    AndroidLame(LameBuilder builder) {
        int sr = 0;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == builder.outSampleRate) {
                sr = i;
            }
        }
        sampleRateIndex = sr;
        outSampleRate = SAMPLE_RATES[sr];
        int br = 9;
        for (int i = 1; i < BITRATES.length; i++) {
            if (BITRATES[i] == builder.outBitrate) {
                br = i;
            }
        }
        bitrateIndex = br;
        inSampleRate = builder.inSampleRate > 0 ? builder.inSampleRate : outSampleRate;
        mono = builder.outChannels == 1;
        frameLength = 144 * BITRATES[bitrateIndex] * 1000 / outSampleRate;
    }

    /**
     * encodeBufferInterleaved: takes samples (per channel) of interleaved 16-bit PCM and writes the
     * whole silent frames they cover into mp3buf; returns the number of bytes written.
     */
    public int encodeBufferInterLeaved(short[] pcm, int samples, byte[] mp3buf) {
        pendingSamples += Math.max(0, samples);
        long outSamples = pendingSamples * outSampleRate / inSampleRate;
        int frames = (int) Math.min(outSamples / SAMPLES_PER_FRAME, mp3buf.length / frameLength);
        if (frames <= 0) {
            return 0;
        }
        pendingSamples -= (long) frames * SAMPLES_PER_FRAME * inSampleRate / outSampleRate;
        int offset = 0;
        for (int f = 0; f < frames; f++) {
            writeSilentFrame(mp3buf, offset);
            offset += frameLength;
        }
        return offset;
    }

    /**
     * flush: writes the samples still pending as one last silent frame, padded to a whole frame;
     * returns the number of bytes written.
     */
    public int flush(byte[] mp3buf) {
        if (pendingSamples <= 0 || mp3buf.length < frameLength) {
            return 0;
        }
        pendingSamples = 0;
        writeSilentFrame(mp3buf, 0);
        return frameLength;
    }

    /** close: the stand-in holds no native encoder, so there is nothing to free. */
    public void close() {
    }

    private void writeSilentFrame(byte[] buf, int offset) {
        // Header: sync, MPEG-1, Layer III, no CRC; bit rate and sample rate indexes, no padding;
        // channel mode mono or joint stereo. Side info and main data all zero: silence.
        buf[offset] = (byte) 0xFF;
        buf[offset + 1] = (byte) 0xFB;
        buf[offset + 2] = (byte) ((bitrateIndex << 4) | (sampleRateIndex << 2));
        buf[offset + 3] = (byte) (mono ? 0xC0 : 0x40);
        for (int i = 4; i < frameLength; i++) {
            buf[offset + i] = 0;
        }
    }
}
