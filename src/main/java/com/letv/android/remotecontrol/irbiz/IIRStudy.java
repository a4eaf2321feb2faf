/*
 * Contract for learning infrared codes: pick or create a device, start and stop learning, and send
 * or test functions. Results arrive through one registered StudyCallBack, which
 * unregistStudyCallBack clears.
 */
package com.letv.android.remotecontrol.irbiz;

public interface IIRStudy {
    void findDevice(int id);

    void sendIRFunction(int id);

    int startIRLearning();
    void stopIRLearning();
    void stopIRFunction();
    int getDeviceId();
    void createEmptyDevice(String className);

    void startTestFuction();
    void stopTestFuction();

    public interface StudyCallBack {
        public void learnSuccess(int functionId);
        public void learnAborted();
        public void learnFail();
        public void learnIRReady(int status);
        public void createDeviceFail();
    }
    public void registStudyCallBack(StudyCallBack cb);
    public void unregistStudyCallBack();
    public StudyCallBack getStudyCallBack();

}
