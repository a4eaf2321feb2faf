package com.synenix.sdk.text;

/** The semantic engine's answer: the intents it found, as JSON text. */
public class SemanticResult {
	private String result = "";

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
