/*
 * Of these callbacks, the stub MobileControl calls only five.
 */
package cn.gardario.voicetv.sdk;

/** Stand-in for the TV voice SDK's listener interface (see MobileControl). */
public interface IMobileControlListener {
    void onConnectResult(int result);

    void onDisconnect();

    void onTalkStart();

    void onTalkStop();

    void onTalkCancel();

    void onTalkError(int errorCode);

    void onTalkResult(String result);

    void onVolumeUpdate(int volume);

    void onControlDone(ControlKey key);

    void getRecognizeTypeBack();

    void onReceivedMessage(String msg);

    void onScannerResult(int result, String host);
}
