package com.priberix.wms.picker.executor;

import android.content.Context;

/**
 * The older screens' prompt player: the same prompts as PlayAudioManager, under the old names.
 */
public final class SoundPlayer {

    private static SoundPlayer instance;

    private final PlayAudioManager audioManager;

    private SoundPlayer(Context context) {
        this.audioManager = PlayAudioManager.getInstance(context);
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public interface PlayCallback {
        void onComplete();
    }

    public void play(int type) {
        audioManager.playPrompt(type);
    }

    public void play(int type, final PlayCallback callback) {
        audioManager.playPromptWithCallback(type, callback == null ? null : new PlayAudioManager.CompletionCallback() {
            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    public void playCount(int type, int count) {
        audioManager.playPromptWithValue(type, count);
    }

    /**
     * The prompt reads numbers only: a numeric text is read after the prompt, any other text
     * plays the prompt alone.
     */
    public void playWithText(int type, String text) {
        int value;
        try {
            value = Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            audioManager.playPrompt(type);
            return;
        }
        audioManager.playPromptWithValue(type, value);
    }

    public void release() {
        audioManager.release();
    }
}
