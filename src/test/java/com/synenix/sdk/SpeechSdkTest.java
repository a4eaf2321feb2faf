/*
 * Exercises the speech SDK's public calls in Robolectric: text parsing, text playback, voice
 * understanding, and account setup. Before each test, AppHost.speechServer runs and
 * SpeechManager.initialize must return ErrorCode.NONE. Each listener pushes its results and errors
 * onto the shared events queue, and the tests poll it with timeouts. A missing answer therefore
 * fails on null instead of hanging. A NONE from parseText or start only means the request was
 * accepted; its outcome comes later through the listener, as the connect-error test shows.
 */
package com.synenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.voicecontrol.VoiceCommandParser;
import com.synenix.common.LeleApp;
import com.synenix.sdk.player.Player;
import com.synenix.sdk.player.PlayerProcess;
import com.synenix.sdk.speech.Understander;
import com.synenix.sdk.speech.UnderstanderListener;
import com.synenix.sdk.speech.UnderstanderResult;
import com.synenix.sdk.text.SemanticListener;
import com.synenix.sdk.text.SemanticParser;
import com.synenix.sdk.text.SemanticResult;
import com.synenix.tv.proguard.SpeechManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The speech SDK's public calls against the cloud service's stand-in, as assets/LeleAccount.txt sets it up. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSdkTest {
    /**
     * Holds at most 10 items, and add throws IllegalStateException once it is full. poll with a
     * timeout returns null when nothing arrives.
     */
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(10);

    @Before
    public void init() {
        AppHost.speechServer();
        assertEquals(ErrorCode.NONE, SpeechManager.getInstance().initialize(RuntimeEnvironment.getApplication()));
    }

    private SemanticListener semanticListener() {
        return new SemanticListener() {
            public boolean isRunInUI() {
                return false;
            }

            // Only the result text is queued, which the command test then casts to String.
            public void onResult(SemanticResult result) {
                events.add(result.getResult());
            }

            public void onError(ErrorCode error) {
                events.add(error);
            }
        };
    }

    @Test
    public void parsedTextBecomesAPanelCommand() throws Exception {
        // Trace: "Set it to 24 degrees" parses to command 10, message "24" and target
        // air_conditioner.
        assertEquals(ErrorCode.NONE, new SemanticParser().parseText("Set it to 24 degrees", semanticListener()));
        // If an error arrived instead of a result, this cast would throw.
        Bundle command = VoiceCommandParser.parseCommand((String) events.poll(10, TimeUnit.SECONDS));
        assertEquals(10, command.getInt("command_int"));
        assertEquals("24", command.getString("command_msg"));
        assertEquals("air_conditioner", command.getString("command_target"));
    }

    @Test
    public void anUnreachableServiceIsAConnectError() throws Exception {
        LeleAccout account = new LeleAccout();
        account.setAppId("10001");
        account.setAppKey("k");
        account.setAppSecret("s");
        // Nothing listens on port 1 of the loopback address, so the request cannot connect.
        account.setServiceUrl("http://127.0.0.1:1");
        // An all-digit app id is accepted, and the request fails only when it is sent.
        assertEquals(ErrorCode.NONE, LeleUtility.init(RuntimeEnvironment.getApplication(), account));
        assertEquals(ErrorCode.NONE, new SemanticParser().parseText("volume up", semanticListener()));
        // The wait is longer here, 20 s, because the error comes only when the connection attempt
        // fails.
        assertEquals(ErrorCode.CLOUD_REQUEST_CONNECT_FAILED, events.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void anAccountWithALetteredAppIdIsRefused() {
        LeleAccout account = new LeleAccout();
        // The same account with letters in its app id is refused by init itself, before any
        // request is made.
        account.setAppId("app1");
        account.setAppKey("k");
        account.setAppSecret("s");
        assertEquals(ErrorCode.APPID_INVALID, LeleUtility.init(RuntimeEnvironment.getApplication(), account));
    }

    @Test
    public void playedTextStartsAndEnds() throws Exception {
        Player.getInstance().playText("Hello", new PlayerProcess() {
            public boolean isRunInUI() {
                return false;
            }

            public void onError(ErrorCode error) {
                events.add(error);
            }

            public void onStart() {
                events.add("start");
            }

            public void onEnd() {
                events.add("end");
            }
        });
        // start must come before end; the queue keeps the order in which they arrived.
        assertEquals("start", events.poll(10, TimeUnit.SECONDS));
        assertEquals("end", events.poll(10, TimeUnit.SECONDS));
        // Playing text leaves LeleApp initialised.
        assertTrue(LeleApp.isInited());
    }

    @Test
    public void aSilentMicrophoneEndsTheSessionWithTooLittleVoice() throws Exception {
        // Of the listener's callbacks, only onError, onFinish and onResult record anything; the
        // rest are left empty.
        Understander understander = new Understander();
        assertEquals(ErrorCode.NONE, understander.start(new UnderstanderListener() {
            public boolean isRunInUI() {
                return false;
            }

            public void onError(ErrorCode error) {
                events.add(error);
            }

            public void onFinish() {
                events.add("finish");
            }

            public void onVoiceBegin() {
            }

            public void onVoiceEnd() {
            }

            public void onVoiceNoFound() {
            }

            public void onResult(UnderstanderResult result) {
                events.add(result);
            }

            public void onRecordStart() {
            }

            public void onRecording(byte[] data, int volume) {
            }

            public void onRecordEnd() {
            }

            public void onVadRecording(byte[] data, boolean isBegin, boolean isEnd, long timeStamp) {
            }

            public void onVadBeforeVadEnhanceRecording(byte[] data, boolean isBegin, boolean isEnd, boolean isVoice) {
            }
        }));
        // Half a second of recording with no voice, then stop. The session must then report too
        // little voice, followed by finish, in that order.
        Thread.sleep(500);
        understander.stop();
        assertEquals(ErrorCode.RECORD_VOICE_NOT_ENOUGH, events.poll(10, TimeUnit.SECONDS));
        assertEquals("finish", events.poll(10, TimeUnit.SECONDS));
    }
}
