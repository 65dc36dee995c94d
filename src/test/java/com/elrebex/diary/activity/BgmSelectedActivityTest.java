/*
 * Exercises background-music selection for a music diary book: from the player screen the selector
 * returns either a server song or a local song that MusicCutActivity has trimmed and encoded. The
 * @Before writes a 60 s sine-wave PCM file, registers a Songs provider on the "media" authority, a
 * ShadowMediaExtractor track for the file's path and a pass-through "audio/raw" decoder. It then
 * logs in a new user, opens the player on their public book and opens the selector from the
 * player's pick request. Tests find views by their text after forcing a 1080×1920 layout.
 * confirm() passes the selector's result to the player through receiveResult, because under
 * Robolectric a finished activity's result reaches its caller only that way.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * The owner of a played book changes its music, to one of the server's songs or to a
 * local song cut shorter. The device's media store, media extractor and PCM decoder are the test's:
 * a 60 s song of 16-bit stereo PCM at 22050 Hz ("audio/raw").
 */
@RunWith(RobolectricTestRunner.class)
public class BgmSelectedActivityTest {
    /**
     * Each frame is 2 channels × 2 bytes, hence the ×4 in byte counts: 22050 × 60 × 4 = 5,292,000
     * bytes for the whole song.
     */
    private static final int RATE = 22050, SECONDS = 60; // stereo
    /**
     * Static because the Songs provider, instantiated by Robolectric rather than by the test,
     * reads the file's path and size.
     */
    private static File song;
    private DiaryBookModel book;
    private MusicDiaryBookWebActivity player;
    private BgmSelectedActivity selector;

    /** The device's media store: one song. */
    public static class Songs extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection and always returns the same single row in
         * media-store column names, with duration in ms matching SECONDS.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "title", "artist", "duration", "_size", "album", "album_id"});
            c.addRow(new Object[] {7, song.getPath(), "Long walk", "Me", SECONDS * 1000, song.length(), "Home", 1});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static MediaFormat pcm(long seconds) {
        // Two channels at RATE; KEY_DURATION is in microseconds, so 60 s becomes 60,000,000.
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", RATE, 2);
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1000000L);
        return format;
    }

    @Before
    public void aPlayedBookAndALocalSong() throws IOException {
        byte[] samples = new byte[RATE * SECONDS * 4];
        ByteBuffer pcm = ByteBuffer.wrap(samples).order(ByteOrder.LITTLE_ENDIAN);
        // samples.length / 2 puts of 2 bytes each fill the whole buffer with little-endian 16-bit
        // values of a sine with amplitude 8000, alternating channels value by value.
        for (int i = 0; i < samples.length / 2; i++) pcm.putShort((short) (8000 * Math.sin(i * 0.3)));
        song = new File(BaseApplication.getInstance().getFilesDir(), "long-walk.pcm");
        Files.write(song.toPath(), samples);
        Robolectric.setupContentProvider(Songs.class, "media");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), pcm(SECONDS), samples);
        // The codec step copies input to output unchanged, so the decoded PCM equals the
        // registered bytes; 8192 is the input and output buffer size.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));

        BookTestSupport.loginNewUser();
        book = BookTestSupport.bookOfType(0);
        Intent intent = new Intent(BaseApplication.getInstance(), MusicDiaryBookWebActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", book);
        player = BookTestSupport.open(MusicDiaryBookWebActivity.class, intent);
        // Tapping the music icon must start the selector for result with request code 1018; that
        // intent then opens the real selector.
        player.findViewById(R.id.iv_select_bgm).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(1018, pick.requestCode);
        selector = BookTestSupport.open(BgmSelectedActivity.class, pick.intent);
    }

    @After
    public void closeScreens() {
        BookTestSupport.closeAll();
    }

    /** The text the selector shows, once it is there. */
    private View shown(String text) {
        // A one-element array lets the lambda hand back the view it found.
        View[] found = new View[1];
        BookTestSupport.waitFor(() -> {
            View root = selector.getWindow().getDecorView();
            // Measure and layout on every poll, so rows added since the last check exist as views
            // before find searches them.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return (found[0] = find(root, text)) != null;
        });
        return found[0];
    }

    /** Taps the local tab and draws the frames of the page scroll, whose end loads the page. */
    private void openLocalTab() {
        // The tab label's parent takes the click; the three 700 ms steps below each draw the decor
        // view so the scroll animation advances to its end.
        StandIn.click((View) shown("本地").getParent());
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
            selector.getWindow().getDecorView().draw(canvas);
        }
    }

    private static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Depth-first search returning the first TextView whose text equals the string exactly, or
        // null when none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Confirms the selector and hands its answer to the player, as the system does. */
    private void confirm() {
        selector.findViewById(R.id.tv_right).performClick();
        assertTrue(selector.isFinishing());
        // The request intent is matched to the player's earlier startActivityForResult to recover
        // its request code, then the selector's code and data arrive as the player's result.
        shadowOf(player).receiveResult(new Intent(player, BgmSelectedActivity.class), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The player's success toast is taken as the sign that the book's music update has
        // finished.
        BookTestSupport.waitFor(() -> "背景音乐设置成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSongOfTheServerBecomesTheBookMusic() {
        openLocalTab();
        shown(song.getName()); // the local songs are listed too
        // "Quiet room" is served by the stub server; id 91 is what the book's music must become
        // after confirm.
        StandIn.click(rowOf(shown("Quiet room")));
        confirm();
        BgmModel music = BookTestSupport.bookOfType(0).getMusic();
        assertEquals(91, music.getMusicId());
    }

    @Test
    public void aLocalSongIsCutToFiftySecondsOfMp3AndUploaded() throws IOException {
        openLocalTab();
        StandIn.click(rowOf(shown(song.getName())));
        ShadowActivity.IntentForResult cutting = shadowOf(selector).getNextStartedActivityForResult();
        // Picking a local song does not select it; it starts MusicCutActivity for result with
        // request code 1026.
        assertEquals(1026, cutting.requestCode);
        // The shadow extractor reads no files: it serves what a test registered for a path, so the
        // cut file (fixed path) is registered with the PCM the cut must hold, its first 50 s.
        int cutSamples = (int) (50.0 * RATE / 1024 + 0.5) * 1024;
        byte[] songBytes = Files.readAllBytes(song.toPath());
        // The cut always writes to the cache dir plus "music", so that path is registered before
        // the cut screen opens.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(StoragePaths.getCacheDir() + "music"), pcm(50), Arrays.copyOf(songBytes, cutSamples * 4));
        MusicCutActivity cut = BookTestSupport.open(MusicCutActivity.class, cutting.intent);
        // The waveform reporting a duration marks the song as decoded and the screen ready for
        // save.
        BookTestSupport.waitFor(() -> ((com.elrebex.diary.ui.customview.WaveformView) cut.findViewById(R.id.waveform_view)).getDuration() > 0);
        StandIn.click(cut.findViewById(R.id.tv_save));
        BookTestSupport.waitFor(() -> cut.isFinishing());

        // The cut file is a WAV: a 44-byte header followed by the song's first cutSamples frames,
        // byte for byte.
        byte[] wav = Files.readAllBytes(new File(StoragePaths.getCacheDir() + "music").toPath());
        assertEquals(44 + cutSamples * 4, wav.length);
        assertTrue(Arrays.equals(Arrays.copyOf(songBytes, cutSamples * 4), Arrays.copyOfRange(wav, 44, wav.length)));
        BgmModel cutMusic = (BgmModel) shadowOf(cut).getResultIntent().getSerializableExtra("DIARY_SELECTED_BGM_MODEL");
        File mp3 = new File(cutMusic.getMusicUrl());
        // For the MP3 size check: 1,102,848 × 44100 / 22050 = 2,205,696 samples, which round up to
        // 1915 frames of 1152 (1914.67), so 1915 × 417 = 798,555 bytes.
        assertEquals(0, cutMusic.getMusicId());
        // 128 kbit/s frames of 417 bytes, 1152 samples each at 44.1 kHz; the last part frame is flushed too
        assertEquals((cutSamples * 44100L / RATE + 1151) / 1152 * 417, mp3.length());

        // Returns the cut result to the selector the way confirm() does for the player; confirming
        // then uploads the local song.
        shadowOf(selector).receiveResult(cutting.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        confirm();
        BgmModel music = BookTestSupport.bookOfType(0).getMusic();
        assertEquals("Long walk", music.getMusicName());
        // The uploaded song keeps its media-store title while its URL ends with the server's file
        // name instead of the local path; the URL is the failure message.
        assertTrue(music.getMusicUrl(), music.getMusicUrl().endsWith("user_diary_book_music.mp3"));
    }

    @Test
    public void aFileWithoutSoundIsNotOpenedForCutting() throws IOException {
        // Sent straight to MusicCutActivity: the file holds ten ASCII bytes and no extractor track
        // is registered for its path, so the cut screen must refuse it with a toast and
        // RESULT_CANCELED.
        com.elrebex.m_model.model.LocalMusicModel notes = new com.elrebex.m_model.model.LocalMusicModel();
        notes.path = new File(BaseApplication.getInstance().getFilesDir(), "notes.mp3").getPath();
        notes.title = "notes";
        Files.write(new File(notes.path).toPath(), "not a song".getBytes("UTF-8"));
        MusicCutActivity cut = BookTestSupport.open(MusicCutActivity.class, new Intent(selector, MusicCutActivity.class).putExtra("EXTRA_LOCAL_MUSIC_MODEL", notes));
        BookTestSupport.waitFor(() -> cut.isFinishing());
        BookTestSupport.waitFor(() -> "不支持该文件~".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
    }

    @Test
    public void onlyTheOwnerMayChangeTheMusic() {
        // The owner logged in by @Before sees the music icon; a second user opening the same book
        // finds it hidden.
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_select_bgm).getVisibility());
        BookTestSupport.loginNewUser();
        Intent intent = new Intent(BaseApplication.getInstance(), MusicDiaryBookWebActivity.class).putExtra("EXTRA_DIARY_BOOK_MODEL", book);
        assertEquals(View.GONE, BookTestSupport.open(MusicDiaryBookWebActivity.class, intent).findViewById(R.id.iv_select_bgm).getVisibility());
    }
}
