/*
 * Wraps Android TextToSpeech with a flushing speak call, a delayed one-time replay of the current
 * item, and a release that waits for speech to finish. The TTS engine calls onInit once it is
 * ready, and onDone after each utterance. onDone either schedules the single replay or completes a
 * release that was requested mid-speech.
 */
package com.lantavan.tools.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.lantavan.tools.task.TaskScheduler;

import java.util.HashMap;
import java.util.Locale;

public class SpeechPlayer extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    private TextToSpeech tts = null;
    private Context context;
    /**
     * Set when release is called while speaking; onDone then performs the real release.
     */
    private boolean releaseRequested;

    private SpeechItem currentItem;
    /**
     * The one pending replay; it is cancelled before a new one is scheduled and on release, so at
     * most one is queued.
     */
    private Runnable pendingTask;

    public SpeechPlayer(Context context) {
        this.context = context;
        tts = new TextToSpeech(context.getApplicationContext(), this);
        tts.setPitch(1f);
        // Rate 0.2 is a fifth of the engine's normal 1.0 speed.
        tts.setSpeechRate(0.2f);
        tts.setOnUtteranceProgressListener(this);
    }

    @Override
    public void onDone(String callbackId) {
        /**
         * remove the last pending task
         */
        TaskScheduler.removeScheduledTask(pendingTask);
        pendingTask = null;
        if (currentItem != null) {
            if (!currentItem.isPlayed()) {
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        currentItem.setPlayed(true);
                        speech(currentItem.getContent());
                    }
                };
                TaskScheduler.schedule(600L, pendingTask);
            } else {
                if (releaseRequested)
                    release();
            }
        } else if (releaseRequested) {
            release();
        }
    }

    @Override
    public void onError(String callbackId) {
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.ENGLISH);
        }
    }

    @Override
    public void onStart(String callbackId) {
    }

    /**
     * Defers shutdown while speaking; otherwise stops and frees the engine and clears tts. After
     * that, neither release nor speech may be called again.
     */
    public void release() {
        if (tts.isSpeaking()) {
            releaseRequested = true;
        } else {
            tts.stop();
            tts.shutdown();
            TaskScheduler.removeScheduledTask(pendingTask);
            pendingTask = null;
            tts = null;
        }
    }

    /**
     * QUEUE_FLUSH drops anything still queued; API 21+ takes a Bundle and uses the package name as
     * utterance id, while older versions take the string map.
     */
    public void speech(String s) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "1.0f");
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1f);
        bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, 9);
        if (Build.VERSION.SDK_INT >= 21) {
            tts.speak(s, TextToSpeech.QUEUE_FLUSH, bundle, context.getPackageName());
        } else {
            tts.speak(s, TextToSpeech.QUEUE_FLUSH, map);
        }

    }


}
