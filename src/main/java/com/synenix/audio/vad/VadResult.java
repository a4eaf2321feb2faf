package com.synenix.audio.vad;

import com.synenix.audio.spect.SpectResult;

/**
 * 静音切除算法之后的结果状态
 */
public class VadResult {
	/**
	 * <pre>
	 * <一般状态(正确的)>
	 * VAD_SPEECH_NO_BEGIN                      尚未发现PCM信号中的头信息(人说话的头部信息)
	 * VAD_SPEECH_BEGIN                         发现了起始部位的音频信息
	 * VAD_SPEECH_PROGRESS                      已经有数据进入，但是未找到PCM信号的结束
	 * VAD_SPEECH_END                           已经找到PCM检测结果的结尾部分
	 * 
	 * <结束状态>
	 * VAD_SPEECH_DATA_END					    输入信号本身已经结束
	 * VAD_SPEECH_NO_VOICE                      当前音频中不包含有声音
	 * VAD_SPEECH_BEGIN_END_SYNC				开始和结束同步,同一个包中同时有开始和结束的标致。
	 * </pre>
	 **/
	public enum SpeechStatus {
		/**
		 * VAD_SPEECH_END, VAD_SPEECH_DATA_END and VAD_SPEECH_NO_VOICE make VadDetecter stop
		 * feeding its processor.
		 */
		VAD_SPEECH_NO_BEGIN, VAD_SPEECH_BEGIN, VAD_SPEECH_PROGRESS, VAD_SPEECH_END, 
		VAD_SPEECH_DATA_END, 
		VAD_SPEECH_NO_VOICE,
		VAD_SPEECH_BEGIN_END_SYNC;

        /**
         * Returns a new copy on each call, so callers cannot alter a shared array.
         */
        public static SpeechStatus[] cloneValues() {
            return values().clone();
        }
	};
	
	/**
	 * Only set on the VadEnhancer path. There it holds the features of this packet, or the
	 * buffered features on a begin.
	 */
	private SpectResult spect = null;
	
	private SpeechStatus status = SpeechStatus.VAD_SPEECH_NO_BEGIN;
    
    /**
     * null before a begin. On the begin packet it holds the buffered audio including the lead-in.
     */
    private byte[] audio = null;
    
    private byte[] audioBeforeVadEnhance = null;

    /**
     * VadDetecter sets this to true when it first finds a begin and never sets it back to false.
     */
    private boolean vadfindBegin = false;

	/**
	 * @return the audio
	 */
	public byte[] getAudio() {
		return audio;
	}

	/**
	 * @return the audioBeforeVadEnhance
	 */
	public byte[] getAudioBeforeVadEnhance() {
		return audioBeforeVadEnhance;
	}

	/**
	 * @return the spect
	 */
	public SpectResult getSpect() {
		return spect;
	}

	/**
	 * @return the status
	 */
	public SpeechStatus getStatus() {
		return status;
	}

	public boolean getVadfindBegin(){
		return vadfindBegin;
	}
	
	/**
	 * @param audio the audio to set
	 */
	public void setAudio(byte[] audio) {
		this.audio = audio;
	}

	/**
	 * @param audioBeforeVadEnhance the audioBeforeVadEnhance to set
	 */
	public void setAudioBeforeVadEnhance(byte[] audioBeforeVadEnhance) {
		this.audioBeforeVadEnhance = audioBeforeVadEnhance;
	}

	/**
	 * @param spect the spect to set
	 */
	public void setSpect(SpectResult spect) {
		this.spect = spect;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(SpeechStatus status) {
		this.status = status;
	}

	public void setVadfindBegin(boolean vadfindBegin){
		this.vadfindBegin = vadfindBegin;
	}	
}
