/*
 * Holds speech-synthesis settings: a speaker name, an engine mode that defaults to cloud, and
 * free-form key/value options that getCloudConfig joins into one string.
 */
package com.synenix.audio.synth;

import com.synenix.sdk.EngineMode;

import java.util.HashMap;
import java.util.Map;

public class TtsParam {
	private String speaker="xiaokun";
	private EngineMode engineMode = EngineMode.CLOUD;// 本地或云端合成模式，默认云端
	 Map<String,String> configMap=new HashMap<String,String>();
	public String getCloudConfig()
	{
		// Example: speaker "a" plus setConfig("k","v") gives "speaker=tts.cloud.a,k=v"; HashMap
		// iteration sets the order of the extra options.
		StringBuilder builder = new StringBuilder("speaker=tts.cloud."+getSpeaker());
		for (String key : configMap.keySet()) {
			builder.append(","+key+"="+configMap.get(key));
		}
	    return builder.toString();
	}
	public String getConfig(String key) {
		return configMap.get(key);
	}
	public EngineMode getEngineMode() {
		return engineMode;
	}
	public String getSpeaker() {
		return speaker;
	}
	public void setConfig(String key,String value) {
		this.configMap.put(key, value);
	}
	public void setEngineMode(EngineMode engineMode) {
		this.engineMode = engineMode;
	}
	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}
}
