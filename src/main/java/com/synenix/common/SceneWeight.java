package com.synenix.common;

import com.synenix.sdk.ErrorCode;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * The scene weights sent with every cloud request ("scenes"). scene.dat holds them as UTF-8 JSON;
 * with none loaded an empty string is sent.
 */
public class SceneWeight {
	private static SceneWeight instance = null;
	private Object scenes = "";

	public static synchronized SceneWeight getInstance() {
		if (instance == null) {
			instance = new SceneWeight();
		}
		return instance;
	}

	public synchronized Object getScenes() {
		return scenes;
	}

	public synchronized ErrorCode loadScene(byte[] sceneData) {
		try {
			Object value = new JSONTokener(new String(sceneData, "UTF-8").trim()).nextValue();
			if (value instanceof String) {
				return ErrorCode.PARAM_INVALID;
			}
			scenes = value;
			return ErrorCode.NONE;
		} catch (JSONException e) {
			return ErrorCode.PARAM_INVALID;
		} catch (java.io.UnsupportedEncodingException e) {
			return ErrorCode.PARAM_INVALID;
		}
	}

	public synchronized void unloadScene() {
		scenes = "";
	}
}
