/*
 * Runs one recording-and-recognition session on its own thread. init stores the config and wraps
 * the listener. run starts the recorder, then loops: it reads audio, posts the audio and its
 * volume, runs voice activity detection, and passes the detection status to a handler. A
 * speech-begin handler creates a Recognizer, and the other handlers feed it audio. Each handler's
 * boolean says whether to keep looping. In continuous mode, end-of-speech handlers reset the
 * detector and keep going. runLoop then waits for the recognizer and finishTask closes the
 * session. The worker is also the Recognizer's listener and relays its callbacks. `stopped` and
 * `userStopped` are set from other threads.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.recog.RecogListener;
import com.synenix.audio.recog.Recognizer;
import com.synenix.audio.spect.SpectResult;
import com.synenix.audio.vad.VadDetecter;
import com.synenix.audio.vad.VadResult;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.speech.Understander;
import com.synenix.sdk.speech.UnderstanderListener;
import com.synenix.sdk.speech.UnderstanderResult;

public class UnderstanderWorker extends Thread implements RecogListener {
    private volatile boolean stopped = false;
    protected VadDetecter vadDetecter = new VadDetecter();
    protected AudioRecorder2 recorder = AudioRecorder2.getInstance();
    protected Recognizer recognizer = null;
    protected UnderstanderConfig config = null;
    private UnderstanderListenerHandler resultDispatcher = null;
    /**
     * The time stopRecord was called. It is used only for the log line reporting how long after
     * the stop the last chunk was sent.
     */
    private long stopTime = 0;

    public UnderstanderWorker() {
        userStopped = false;
        stopped = false;
    }

    private boolean isContinuousMode(){
        return config.getWorkMode() == Understander.WorkMode.CONTINUOUS;
    }

    private volatile boolean userStopped = false;

    /**
     * Detection still runs when the recorder returns null, and in that case no recording event is
     * posted.
     */
    protected VadResult readVad(){
        byte[] audio = recorder.readAudio();
        if(audio != null){
            logger.printInfo("read audio size:" + audio.length);
            int volume = Utils.GetWavVolume(audio);
            resultDispatcher.postRecording(audio, volume);
        }
        VadResult vadResult = new VadResult();
        vadDetecter.detect(audio, vadResult);
        return vadResult;
    }

    public ErrorCode init(UnderstanderConfig cfg,
                          UnderstanderListener listener) {
        if(cfg == null || listener == null){
            logger.printError("error:" + ErrorCode.PARAM_INVALID);
            return ErrorCode.PARAM_INVALID;
        }
        config = cfg;
        resultDispatcher = new UnderstanderListenerHandler(listener);
        return ErrorCode.NONE;
    }

    /**
     * Stops the recorder first so no more audio arrives, then polls every 50 ms until the
     * recognizer reports termination or the worker is cancelled. With no recognizer, it goes
     * straight to finishTask, which reports RECORD_VOICE_NOT_ENOUGH.
     */
    protected void runLoop(){
        stopRecorder();
        while (hasRecognizer() && !isTaskTerminated() && !isCancelled()) {
            Utils.SleepCatchException(50);
        }
        finishTask();
    }


    protected void appendVoice(byte[] voice, SpectResult spect){
        if (hasRecognizer()) {
            recognizer.AppendVoice(voice, spect,false, true);
        }
    }

    /**
     * Returning true keeps the run loop going for another utterance. Outside continuous mode, the
     * false result ends the loop after the first utterance ends.
     */
    boolean resetIfContinuous(){
        if(isContinuousMode()){
            vadDetecter.reset(config.getVadConfig());
            return true;
        }
        return false;
    }

    /**
     * Begin, progress and no-begin always continue. Data-end and unknown statuses stop the loop.
     * End, begin-end and no-voice continue only in continuous mode.
     */
    protected boolean dispatchVad(VadResult vad){
        boolean result = false;
        switch (vad.getStatus()){
            case VAD_SPEECH_NO_BEGIN:
                result = onSpeechNoBegin();
                break;
            case VAD_SPEECH_BEGIN:
                result = onSpeechBegin(vad.getAudio(), vad.getSpect());
                break;
            case VAD_SPEECH_PROGRESS:
                result = onSpeechProgress(vad.getAudio(), vad.getSpect());
                break;
            case VAD_SPEECH_END:
                result = onSpeechEnd(vad.getAudio(), vad.getSpect());
                break;
            case VAD_SPEECH_BEGIN_END_SYNC:
                result = onSpeechBeginEnd(vad.getAudio(), vad.getSpect());
                break;
            case VAD_SPEECH_NO_VOICE:
                result = onNoVoice();
                break;
            case VAD_SPEECH_DATA_END:
                result = onSpeechDataEnd();
                break;
            default:
                result = false;
                logger.printNecessityLog("speech unknown");
                break;
        }
        return result;
    }

    private static LeleLog logger = LeleLog.getLogger(UnderstanderWorker.class.getSimpleName());

    /**
     * Handles a whole utterance found in one chunk: begin and end are posted together, only when
     * VAD is enabled, and the audio is appended with both flags true.
     */
    public boolean onSpeechBeginEnd(byte[] audio, SpectResult spect) {
        logger.printInfo("speech end");
        if (config.isVadEnabled()) {
            resultDispatcher.postVoiceBegin();
            resultDispatcher.postVoiceEnd();
        }

        if (!hasRecognizer()) {
            logger.printInfo("recoginizer start");
            recognizer = new Recognizer(config.getRecogParam(), this);
        }
        recognizer.AppendVoice(audio, spect, true, true);
        return resetIfContinuous();
    }

    /**
     * If the join is interrupted, the exception is logged and this returns while the thread may
     * still be running.
     */
    public void waitForStop(){
        stopped = true;
        try {
            if (isAlive()){
                join();
            }
        } catch (InterruptedException e) {
            logger.printException(e);
        }
    }

    /**
     * Posts no-voice only when VAD is enabled, but the loop decision is made the same way either
     * way.
     */
    public boolean onNoVoice() {
        logger.printInfo("speech no voice");
        if (config.isVadEnabled()) {
            resultDispatcher.postVoiceNoFound();
        }
        return resetIfContinuous();
    }

    public boolean onSpeechEnd(byte[] audio, SpectResult spect) {
        logger.printInfo("speech end");
        if (config.isVadEnabled()) {
            resultDispatcher.postVoiceEnd();
        }
        // Expects a recognizer created by an earlier begin event. onSpeechProgress relies on the
        // same thing.
        recognizer.AppendVoice(audio, spect,false, true);
        return resetIfContinuous();
    }

    /**
     * Synchronized with startRecorder and stopRecorder. The flag makes run append the next chunk
     * it reads and then leave the loop.
     */
    public synchronized void stopRecord(){
        logger.printNecessityLog("User Stop Record");
        userStopped = true;
        stopTime = System.currentTimeMillis();
        stopRecorder();
    }

    public boolean onSpeechDataEnd() {
        logger.printInfo("speech data end");
        return false;
    }

    public boolean onSpeechProgress(byte[] audio, SpectResult spect) {
        logger.printInfo("speech progress");
        recognizer.AppendVoice(audio, spect, false, false);
        return true;
    }

    protected synchronized void stopRecorder(){
        // Record-end is posted only when the recorder was actually running, so a repeated call
        // posts nothing.
        if (recorder.isStopped()) {
            logger.printNecessityLog("Recorder Stoped");
        } else {
            logger.printNecessityLog("Recorder Stop");
            resultDispatcher.postRecordEnd();
            recorder.stopRecording();
        }
    }

    public boolean onSpeechNoBegin() {
        logger.printInfo("speech no begin");
        return true;
    }

    public boolean onSpeechBegin(byte[] audio, SpectResult spect) {
        // Unlike onSpeechBeginEnd, voice-begin is posted whether or not VAD is enabled.
        resultDispatcher.postVoiceBegin();
        if (!hasRecognizer()) {
            logger.printInfo("recoginizer start");
            recognizer = new Recognizer(config.getRecogParam(), this);
        }
        recognizer.AppendVoice(audio, spect, true, false);
        return true;
    }

    /**
     * Finish is posted in every case. When no recognizer was ever created, RECORD_VOICE_NOT_ENOUGH
     * comes first.
     */
    protected void finishTask(){
        stopRecorder();
        if (hasRecognizer()) {
            recognizer.Finish();
            recognizer = null;
        } else {
            logger.printError("error:" + ErrorCode.RECORD_VOICE_NOT_ENOUGH);
            resultDispatcher.postError(ErrorCode.RECORD_VOICE_NOT_ENOUGH);
        }
        resultDispatcher.postFinish();
        logger.printNecessityLog("task finish");
    }

    protected synchronized boolean startRecorder() {
        logger.printNecessityLog("recorder start");
        boolean result = false;
        RecordState state = recorder.startRecording(resultDispatcher, config.getRecordConfig());
        // On failure, the error is posted and false is returned, and run then posts finish. On
        // success, the detector is reset with the VAD config before any audio is read.
        if (state != RecordState.NONE) {
            resultDispatcher.postError(ErrorCode.RECORDER_DEVICE_START_FAILED);
            logger.printError("recorder start error " + state);
            logger.printNecessityLog("leave thread");
        } else {
            result = true;
            resultDispatcher.postRecordStart();
            logger.printNecessityLog("detecter start");
            vadDetecter.reset(config.getVadConfig());
        }
        return result;
    }

    protected boolean isCancelled(){
        return stopped;
    }

    protected boolean isTaskTerminated(){
        // Dereferences the recognizer, so callers must check hasRecognizer first, as run and
        // runLoop do.
        return this.recognizer.IsCurrentTaskTermination();
    }


    protected boolean hasRecognizer(){
        return recognizer != null;
    }

    protected boolean isUserStopped(){
        return userStopped;
    }

    @Override
    public void onError(ErrorCode error) {
        resultDispatcher.postError(error);
    }

    @Override
    public void onResult(UnderstanderResult result) {
        resultDispatcher.postResult(result);
    }

    @Override
    public void onVadRecording(byte[] data, boolean isBegin, boolean isEnd, long timeStamp) {
        resultDispatcher.postVadRecording(data, isBegin, isEnd, timeStamp);
    }

    public void run(){
        // A failed start skips finishTask, so no record-end and no not-enough-voice error are
        // posted.
        if(!startRecorder()){
            resultDispatcher.postFinish();
            return;
        }
        boolean result = true;
        while (result) {
            if(isCancelled()){
                logger.printNecessityLog("user cancel");
                finishTask();
                return;
            }
            // In continuous mode, recognizer termination does not end this loop. The loop ends
            // only through cancel, user stop or a false handler result.
            if (!isContinuousMode() && hasRecognizer() && isTaskTerminated()) {
                logger.printNecessityLog("IsTaskTermination");
                finishTask();
                return;
            }
            VadResult vad = readVad();
            // Checked after reading, so the chunk read right after stopRecord goes to the
            // recognizer, if one exists, without VAD dispatch. The break then leads to runLoop
            // rather than straight to finishTask.
            if (isUserStopped()) {
                logger.printNecessityLog("IsUserStop");
                long delta = System.currentTimeMillis() - stopTime;
                logger.printNecessityLog("send last voice after stopRecord with time " + delta +" ms");
                appendVoice(vad.getAudio(), vad.getSpect());
                break;
            }
            result = dispatchVad(vad);
        }
        runLoop();
    }
}
