// Stand-in for AndroidLame (com.naman14.androidlame.LameBuilder): collects the encoder settings
// (ProGuard names as the app calls them) and builds the AndroidLame stand-in. PLAIN stand-in: see
// AndroidLame; the quality setting is kept but has no effect.
package com.naman14.androidlame;

public class LameBuilder {
    int inSampleRate = 44100;
    int outChannels = 2;
    int outBitrate = 128;
    int outSampleRate = 44100;
    int quality = 5;

    /** setInSampleRate */
    public LameBuilder b(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    /** setOutChannels */
    public LameBuilder e(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    /** setOutBitrate (kbit/s) */
    public LameBuilder d(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    /** setOutSampleRate */
    public LameBuilder c(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    /** setQuality (0 best .. 9 fastest) */
    public LameBuilder a(int quality) {
        this.quality = quality;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
