package com.elrebex.diary.soundfile;

/**
 * What the waveform draws from a decoded song: one gain per frame of samples and the length in
 * seconds.
 */
public abstract class SoundFile2 {
    protected int frameCount;
    protected int[] frameGains = new int[0];
    protected float durationSeconds;

    public int getFrameCount() {
        return frameCount;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public float getDurationSeconds() {
        return durationSeconds;
    }
}
