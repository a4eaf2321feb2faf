package com.synenix.text.semantic;

import com.synenix.sdk.EngineMode;

/** How SemanticParser parses: on the cloud (the default) or with the local engine. */
public class ParseParam {
	private EngineMode engineMode = EngineMode.CLOUD;

	public EngineMode getEngineMode() {
		return engineMode;
	}

	public void setEngineMode(EngineMode engineMode) {
		this.engineMode = engineMode;
	}
}
