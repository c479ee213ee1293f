/*
 * A lazily created singleton that wraps Android TextToSpeech. The engine starts asynchronously,
 * and language, pitch and rate are set only if its start-up callback reports success.
 */
package com.symezo.subjectwyc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class SpeechUtils {

    @SuppressLint("StaticFieldLeak")
    private static SpeechUtils instance;

    private TextToSpeech tts;

    public SpeechUtils(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.i("devuser", "SpeechUtils onInit");
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINESE);  //设置使用时的语言
                    tts.setPitch(1.0f);    //设置音调
                    tts.setSpeechRate(1.0f); //设置语速
                }
            }
        });
    }

    /**
     * The context is used only by the call that creates the instance; later calls return that
     * instance and ignore their argument.
     */
    public static SpeechUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechUtils.class) {
                if (instance == null) {
                    instance = new SpeechUtils(context);
                }
            }
        }
        return instance;
    }

    public boolean isSpeaking() {
        if (tts != null) {
            return tts.isSpeaking();
        } else {
            return false;
        }
    }

    public void speak(String text) {
        if (tts != null) {
            // QUEUE_FLUSH drops any utterance still queued or playing before this text starts.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }

    }


}
