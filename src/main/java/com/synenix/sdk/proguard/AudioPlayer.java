/*
 * Turns text into speech and plays it on a 16 kHz mono 16-bit PCM AudioTrack in stream mode.
 * play() creates the track if it is missing, starts synthesis through SynthManager, then starts a
 * thread that takes audio chunks from the synthesizer and writes them to the track until synthesis
 * finishes or `playing` is cleared. Every access to the track goes through `lock`. The `playing`
 * flag is shared by the caller, the synthesis callbacks and the play thread, and clearing it is
 * what stops playback. release() frees the track, so a later prepare() or play() builds a new one.
 */
package com.synenix.sdk.proguard;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.synenix.audio.synth.TtsParam;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.player.PlayerProcess;
import com.synenix.sdk.player.PlayerState;

public class AudioPlayer {
    private AudioTrack audioTrack = null;
    private SynthManager synthesizer = new SynthManager();
    /**
     * Held for a whole writeAudio call, so pause, stopTrack, release and getPlayerState wait until
     * the current buffer has been written or the write loop sees `playing` cleared.
     */
    private Object lock = new Object();
    /**
     * Clearing this ends the write loop and the play loop, and onAudio then hands false back to
     * the synthesizer.
     */
    private boolean playing = false;
    private Thread playThread = null;
    private static LeleLog logger = LeleLog.getLogger(AudioPlayer.class.getSimpleName());

    /**
     * Writes in slices of at most 640 bytes and checks `playing` between slices, so a stop takes
     * effect after at most one slice. At 16 kHz, 16-bit mono (32000 bytes per second), one slice
     * is 20 ms of sound. For example, 1500 bytes are written as 640, 640 and 220. With no track,
     * the audio is dropped.
     */
    private void writeAudio(byte[] audio) {
        int sendLen = 0;
        synchronized (lock) {
            if (audioTrack != null) {
                while (sendLen < audio.length && playing) {
                    int willLen = audio.length - sendLen;
                    if(willLen > 640){
                        willLen = 640;
                    }
                    audioTrack.write(audio, sendLen, willLen);
                    sendLen += willLen;
                }
            }
        }
    }

    private boolean isPlayThreadAlive() {
        return playThread != null && playThread.isAlive();
    }

    private void stopTrack(){
        synchronized (lock) {
            if (audioTrack != null) {
                audioTrack.stop();
            }
        }
    }

    private void startTrack(){
        synchronized (lock) {
            if (audioTrack != null) {
                audioTrack.play();
            }
        }
    }

    /**
     * A track creation error is returned first; only when the track exists is the synthesizer's
     * own state reported.
     */
    public ErrorCode prepare() {
        ErrorCode result = initTrack();
        if (result != ErrorCode.NONE) {
            return result;
        }
        return synthesizer.getState();
    }

    /**
     * Maps the track's play state onto PlayerState. If there is no track, or the track reports any
     * other value, the result stays PLAYSTATE_UNKOWN.
     */
    public PlayerState getPlayerState() {
        PlayerState playerState = PlayerState.PLAYSTATE_UNKOWN;
        synchronized (lock) {
            if (audioTrack != null) {
                int state = audioTrack.getPlayState();
                switch (state) {
                    case AudioTrack.PLAYSTATE_PAUSED:
                        playerState = PlayerState.PLAYSTATE_PAUSED;
                        break;
                    case AudioTrack.PLAYSTATE_PLAYING:
                        playerState = PlayerState.PLAYSTATE_PLAYING;
                        break;
                    case AudioTrack.PLAYSTATE_STOPPED:
                        playerState = PlayerState.PLAYSTATE_STOPPED;
                        break;
                }
            }
        }
        return playerState;
    }

    public void release() {
        synchronized (lock) {
            if (audioTrack != null) {
                audioTrack.release();
                // Setting this to null is what lets initTrack build a fresh track later.
                audioTrack = null;
            }
        }

        synthesizer.reset();
    }

    /**
     * Synchronized together with stop(), so two starts, or a start and a stop, never interleave.
     * stopPlayback itself runs while this monitor is held.
     */
    public synchronized void play(final String text,
                                  final TtsParam param,
                                  PlayerProcess listener) {
        ErrorCode result = initTrack();
        // If the track cannot be made, the error goes straight to the listener and nothing is
        // synthesized. With a null listener the failure is only returned nowhere and logged
        // nowhere.
        if (result != ErrorCode.NONE) {
            if (listener != null) {
                listener.onError(result);
                logger.printError("player(onError:" + result + ")");
            }
        } else {
            // The previous session must be stopped before `playing` is set to true, because
            // stopPlayback clears the flag and joins the old thread.
            if (isPlayThreadAlive()) {
                stopPlayback();
            }
            playing = true;
            final PlayerEventHandler handler = new PlayerEventHandler(listener);
            // onError clears `playing`, so the play thread leaves its loop and still reports its
            // end after the error. onAudio gives `playing` back to the synthesizer for each chunk.
            synthesizer.startSynth(text, param, new SynthCallback() {
                @Override
                public void onEnd() {
                    logger.printNecessityLog("synth finish");
                }

                @Override
                public void onError(ErrorCode e) {
                    logger.printError("synth error:" + e);
                    playing = false;
                    if (handler != null) {
                        handler.sendError(e);
                        logger.printError("player(onError:" + e + ")");
                    }
                }

                @Override
                public boolean onAudio(int len, int remain, byte[] audio) {
                    logger.printNecessityLog(
                            "progress(" + len + "-" + remain + ")");
                    return playing;
                }
            });

            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startTrack();
                    if (handler != null) {
                        handler.sendStart();
                        logger.printNecessityLog("player(onStart)");
                    }
                    // Polls the synthesizer. An empty or null take sleeps 100 ms before trying
                    // again.
                    while (playing && !synthesizer.isFinished()) {
                        byte[] result = synthesizer.takeAudio();
                        if (result != null && result.length > 0) {
                            writeAudio(result);
                        } else {
                            Utils.SleepCatchException(100);
                        }
                    }
                    // One last take after the loop picks up audio queued between the final take
                    // and isFinished turning true. After a stop nothing is written, because
                    // writeAudio rechecks `playing`.
                    byte[] result = synthesizer.takeAudio();
                    if (result != null && result.length > 0) {
                        writeAudio(result);
                    }
                    // The track is stopped and the end is reported on every exit from the loop,
                    // including after a stop or a synthesis error.
                    stopTrack();
                    if (handler != null) {
                        handler.sendEnd();
                        logger.printNecessityLog("player(onEnd)");
                    }
                }
            });
            playThread.start();
        }
    }

    public ErrorCode initTrack() {
        try {
            synchronized (lock) {
                // Returns at once if a track already exists, so repeated prepare or play calls
                // reuse one track.
                if (audioTrack != null) {
                    return ErrorCode.NONE;
                }
                // Uses the smallest buffer the platform allows for this format as the track's
                // buffer size.
                int iMinBufferSize = AudioTrack.getMinBufferSize(16000,
                                       AudioFormat.CHANNEL_OUT_MONO,
                                       AudioFormat.ENCODING_PCM_16BIT);
                // Plays on the notification stream, so its volume follows the device's
                // notification volume.
                audioTrack = new AudioTrack(AudioManager.STREAM_NOTIFICATION,
                                            16000,
                                            AudioFormat.CHANNEL_OUT_MONO,
                                            AudioFormat.ENCODING_PCM_16BIT,
                                            iMinBufferSize,
                                            AudioTrack.MODE_STREAM);
            }
            return ErrorCode.NONE;
        } catch (IllegalArgumentException e) {
            // A rejected configuration leaves no track behind and returns SYNTH_INIT_FAILED.
            audioTrack = null;
        }
        return ErrorCode.SYNTH_INIT_FAILED;
    }

    public void pause(){
        synchronized (lock) {
            if (audioTrack != null) {
                audioTrack.pause();
            }
        }
    }

    /**
     * Clears the flag first so writeAudio and the play loop exit, then stops synthesis and joins.
     * An interrupt during the join is deferred until the thread has ended.
     */
    public void stopPlayback(){
        playing = false;
        synthesizer.stopSynth();
        if (playThread != null) {
            boolean interrupted = false;
            while (playThread.isAlive()) {
                try {
                    playThread.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            playThread = null;
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The synchronized wrapper keeps a stop from running in the middle of a play() call.
     */
    public synchronized void stop(){
        stopPlayback();
    }
}
