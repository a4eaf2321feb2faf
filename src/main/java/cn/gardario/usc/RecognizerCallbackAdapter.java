/*
 * Relays a speech recognizer's listener callbacks to the Recognizer it was built with, and keeps
 * no state beyond that reference. Results with their accuracy, end-of-session errors, volume
 * levels and recording stop go through Recognizer's static access methods. Recognizer start and
 * VAD timeout call its notify methods, and the recording-data start event is dropped.
 */
package cn.gardario.usc;

import cn.gardario.asr.fix.pro.USCRecognizerListener;
import cn.gardario.common.USCError;

import java.util.List;

class RecognizerCallbackAdapter implements USCRecognizerListener {
    final Recognizer recognizer;

    RecognizerCallbackAdapter(Recognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void onResult(List results, float accuracy) {
        Recognizer.access$5800(this.recognizer, results, accuracy);
    }

    @Override
    public void onEnd(USCError error) {
        Recognizer.access$4800(this.recognizer, error);
    }

    @Override
    public void onRecordingDataStart() {
    }

    @Override
    public void onRecognizerStart() {
        this.recognizer.notifyRecognizerStart();
    }

    @Override
    public void onVADTimeout() {
        this.recognizer.notifyVadTimeout();
    }

    @Override
    public void onUpdateVolume(int volume) {
        Recognizer.access$4200(this.recognizer, volume);
    }

    @Override
    public void onRecordingStop() {
        Recognizer.access$5700(this.recognizer, null);
    }
}
