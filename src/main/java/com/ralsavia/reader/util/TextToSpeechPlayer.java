package com.ralsavia.reader.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.HashMap;

/**
 * Synthesizes text sentence by sentence into tts_0.wav, tts_1.wav and so on. Playback starts when
 * tts_0 finishes, and each file's completion moves to the next one.
 */
public class TextToSpeechPlayer implements TextToSpeech.OnInitListener {
    private MediaPlayer mediaPlayer;
    private SpeechCallback callback;

    private TextToSpeech tts;
    private int utteranceCount;
    private int currentIndex;
    private String cacheDir;
    private boolean needsSynthesis = true;
    /**
     * Stays -1 until onInit runs. speak returns false until the engine reports SUCCESS.
     */
    private int initStatus = -1;
    private final AppCompatActivity activity;

    public TextToSpeechPlayer(AppCompatActivity activity, SpeechCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The trailing slash is required because file names are appended directly.
        cacheDir = activity.getFilesDir() + "/cache/tts/";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        setUp();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            tts.shutdown();
            deleteCachedFiles();
        }
    }

    private void deleteCachedFiles() {
        // This covers only the utterance count of the most recent synthesis.
        for (int i = 0; i < utteranceCount; i++) {
            File file = new File(cacheDir + "tts_" + i + ".wav");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onInit(int i) {
        initStatus = i;
        // The menu is refreshed so it can reflect whether speech is available.
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    public void reset() {
        // The next speak call synthesizes again instead of resuming.
        needsSynthesis = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        if (callback != null) callback.onSpeechReset();
        if (tts.isSpeaking()) tts.stop();
        deleteCachedFiles();
    }

    public boolean speak(String text) {
        if (initStatus == TextToSpeech.SUCCESS) {
            if (needsSynthesis) {
                callback.onSpeechPrepare();
                utteranceCount = 0;
                currentIndex = 0;
                needsSynthesis = false;
                // Splits on periods into at most 255 pieces, and the last piece keeps the rest of
                // the text. "A. B." gives "A", " B" and "", because trailing empty pieces are kept
                // with a positive limit.
                String[] utterances = text.split("\\.", 255);
                HashMap<String, String> params = new HashMap<String, String>();
                for (String utterance : utterances) {
                    String utteranceId = "tts_" + utteranceCount++;
                    // each file is tagged with its own id so that playback starts once "tts_0" is done
                    params.put("utteranceId", utteranceId);
                    tts.synthesizeToFile(utterance, params, cacheDir + utteranceId + ".wav");
                }
            } else {
                // Without new synthesis, the prepared player resumes where it paused.
                mediaPlayer.start();
            }
            return true;
        }
        return false;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void playUri(Uri uri) {
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(activity, uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback() {
        mediaPlayer.start();
        activity.invalidateOptionsMenu();
    }


    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (currentIndex < utteranceCount) {
                Uri uri = Uri.parse("file://" + cacheDir + "tts_" + (++currentIndex) + ".wav");
                playUri(uri);
                startPlayback();
            } else {
                // At the end the player is loaded with tts_0 but not started, so the next speak
                // starts from the beginning.
                currentIndex = 0;
                Uri uri = Uri.parse("file://" + cacheDir + "tts_" + (currentIndex) + ".wav");
                playUri(uri);
                activity.invalidateOptionsMenu();
            }
        }
    };

    private void setUp() {
        mediaPlayer = new MediaPlayer();

        tts = new TextToSpeech(activity, this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Only the first file starts playback. Later files are opened by the completion
                // listener when the previous one ends.
                if (utteranceId.equals("tts_0")) {
                    callback.onSpeechReset();
                    Uri uri = Uri.parse("file://" + cacheDir + utteranceId + ".wav");
                    playUri(uri);
                    startPlayback();
                }
            }

            @Override
            public void onError(String utteranceId) {
            }
        });

        mediaPlayer.setOnCompletionListener(completionListener);
    }

    public interface SpeechCallback {
        void onSpeechPrepare();

        void onSpeechReset();
    }
}
