/*
 * Collects decoded 16-bit samples in one growing array as keepSamples is handed buffers, and
 * writes a range of frames from it as a PCM WAV file. A frame covers getSamplesPerFrame() *
 * channels array entries, so writeFile turns frame numbers into array indexes and clamps them to
 * what was kept. It then writes a 44-byte RIFF header and the samples, with every field low byte
 * first.
 */
package com.elrebex.diary.soundfile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * A song whose compressed frames can't be copied out as a file of their own (AAC, AMR, Vorbis,
 * WAV...): it keeps the decoded PCM and writes a cut as a 16-bit WAV file.
 */
public class SoundFile extends BaseSoundFile {

    public static class InvalidInputException extends Exception {
        public InvalidInputException(String message) {
            super(message);
        }
    }

    private short[] pcm = new short[0];
    private int pcmLength;

    @Override
    protected void keepSamples(ShortBuffer samples) {
        int count = samples.remaining();
        if (pcmLength + count > pcm.length) {
            // Grows to at least double, so repeated appends copy rarely; from empty with 1024
            // samples per call, the sizes go 1024, 2048, 4096.
            pcm = Arrays.copyOf(pcm, Math.max(pcmLength + count, pcm.length * 2));
        }
        // Copies count shorts after the kept ones and advances the buffer's position.
        samples.get(pcm, pcmLength, count);
        pcmLength += count;
    }

    @Override
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int frameSamples = getSamplesPerFrame() * channels;
        // Multiplies in long so a large frame number cannot overflow before the clamp; 1152
        // samples per frame and 2 channels put frame 10 at index 23040.
        int start = (int) Math.min((long) startFrame * frameSamples, pcmLength);
        int end = (int) Math.min((long) (startFrame + numFrames) * frameSamples, pcmLength);
        // Two bytes per sample; max(0, ...) gives an empty data chunk when a negative frame count
        // puts end before start.
        int dataBytes = Math.max(0, end - start) * 2;

        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
        try {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            // RIFF size counts what follows these 8 bytes: 4 for "WAVE", 24 for the fmt chunk and
            // 8 for the data header, plus the data.
            writeInt(out, 36 + dataBytes);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, channels);
            writeInt(out, sampleRate);
            // Byte rate; 44100 Hz stereo gives 44100 * 2 * 2 = 176400.
            writeInt(out, sampleRate * channels * 2);
            writeShort(out, channels * 2);
            writeShort(out, 16);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, dataBytes);
            for (int i = start; i < end; i++) {
                writeShort(out, pcm[i]);
            }
        } finally {
            // Closing in finally releases the file even when a write throws.
            out.close();
        }
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        writeShort(out, value);
        writeShort(out, value >> 16);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        // write(int) keeps only the low 8 bits, so negative samples come out as correct
        // two's-complement bytes.
        out.write(value);
        out.write(value >> 8);
    }
}
