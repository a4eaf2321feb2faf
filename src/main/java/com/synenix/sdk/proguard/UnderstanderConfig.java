/*
 * Holds the settings for one speech-understanding session. Each public setter forwards to one of
 * three objects: VAD settings (RecordConfig2), recognition parameters (RecogParam) or recording
 * settings (RecordConfig). Work mode is kept here and defaults to DIS_CONTINUOUS.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.recog.RecogParam;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.speech.Understander;
import com.synenix.sdk.speech.WakeupWord;

import java.util.ArrayList;

public class UnderstanderConfig {

    private RecordConfig2 vadConfig = new RecordConfig2();
    private RecogParam recogParam = new RecogParam();
    private RecordConfig recordConfig = new RecordConfig();
    private Understander.WorkMode workMode = Understander.WorkMode.DIS_CONTINUOUS;

    /**
     * These package-level getters return the held objects themselves, so later setter calls change
     * what a worker already holds.
     */
    RecogParam getRecogParam() {
        return recogParam;
    }

    RecordConfig getRecordConfig() {
        return recordConfig;
    }

    RecordConfig2 getVadConfig() {
        return vadConfig;
    }

    public Understander.WorkMode getWorkMode() {
        return workMode;
    }

    public void setVadBeginTime(int time) {
        vadConfig.setTimeoutMs(time);
    }

    public void setEngineMode(EngineMode mode) {
        recogParam.setEngineMode(mode);
    }

    public void setWorkMode(Understander.WorkMode mode) {
        this.workMode = mode;
    }

    public void setMarker(String marker) {
        recogParam.setMarker(marker);
    }

    public void setWakeupWords(ArrayList<WakeupWord> words) {
        recogParam.setWakeupWords(words);
    }

    public void setVadEnabled(boolean isEnable) {
        vadConfig.setEnableVad(isEnable);
    }

    public boolean isVadEnabled(){
        return this.vadConfig.isEnableVad();
    }

    public void setVadEndTime(int time) {
        vadConfig.setSilenceTimeoutMs(time);
    }

    public void setSpeechMode(String name) {
        recogParam.setSpeechMode(name);
    }

    public void setIsolatedWordList(ArrayList<String> isolatedWordList) {
        recogParam.setIsolatedWords(isolatedWordList);
    }

    /**
     * Sets the flag on both the VAD config and the recognition params, so the two stay in
     * agreement.
     */
    public void setSpectEnabled(boolean value) {
        vadConfig.setSpectEnabled(value);
        recogParam.setRecogWithSpect(value);
    }

    public void setIsolatedWord(String word) {
        recogParam.setIsolatedWords(word);
    }

    /**
     * The value given here is stored as the VAD config's sensitivity.
     */
    public void setVadMaxTime(int time) {
        vadConfig.setSensitivity(time);
    }

    public void setRecordTime(int time) {
        recordConfig.setRecordTime(time);
    }

    public void setRecogMode(int value) {
        recogParam.setMode(value);
    }

}
