/*
 * Cuts an MP3 by copying its compressed frames. writeFile turns the frame range into a time window
 * using samples per frame and the sample rate. It seeks the source to the sync sample at or before
 * the start, then writes each sample's bytes to the file until a sample starts at or after the
 * end.
 */
package com.elrebex.diary.soundfile;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * An MP3 song: it keeps no PCM, since a run of its compressed frames is itself a playable file, so
 * a cut copies them straight from the source through MediaExtractor.
 */
public class ExtractorSoundFile extends BaseSoundFile {

    @Override
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // The long cast comes first, so the product can't overflow an int. For example, startFrame
        // 430 at 44100 Hz and 1024 samples per frame gives 440320000000 / 44100 = 9984580 us.
        long startUs = (long) startFrame * getSamplesPerFrame() * 1000000L / sampleRate;
        long endUs = (long) (startFrame + numFrames) * getSamplesPerFrame() * 1000000L / sampleRate;

        MediaExtractor extractor = new MediaExtractor();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
        try {
            extractor.setDataSource(path);
            MediaFormat format = selectAudioTrack(extractor);
            if (format == null) {
                return;
            }
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(200 * 1024);
            byte[] chunk = new byte[buffer.capacity()];
            while (true) {
                buffer.clear();
                int length = extractor.readSampleData(buffer, 0);
                if (length <= 0 || extractor.getSampleTime() >= endUs) {
                    break;
                }
                buffer.get(chunk, 0, length);
                out.write(chunk, 0, length);
                extractor.advance();
            }
        } finally {
            extractor.release();
            out.close();
        }
    }
}
