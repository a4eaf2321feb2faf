/*
 * Runs one text-understanding request on its own thread. startParse checks the input, stores it,
 * and picks a cloud or local TextParser from the engine mode. start() then runs the parser, and
 * cancel() forwards to it. If startParse did not succeed before start(), run does nothing because
 * no parser is set.
 */
package com.synenix.sdk.proguard;

import com.synenix.common.Utils;
import com.synenix.listener.handler.SemanticListenerHandler;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.text.SemanticListener;
import com.synenix.text.semantic.ParseParam;

public class SemanticWorker extends Thread {
    private String text = null;
    private SemanticListenerHandler listenerHandler = null;
    private ParseParam parseParam = null;
    private TextParser parser = null;

    public ErrorCode startParse(String text, ParseParam param, SemanticListener listener) {
        // Empty text or a null listener is refused before any state changes. `param` is
        // dereferenced below, so it must not be null.
        if (Utils.StringIsEmpty(text) || listener == null) {
            return ErrorCode.PARAM_INVALID;
        }
        this.text = text;
        listenerHandler = new SemanticListenerHandler(listener);
        this.parseParam = param;
        // Only EngineMode.CLOUD selects the online parser. Every other mode uses the local one.
        if (param.getEngineMode() == EngineMode.CLOUD) {
            this.parser = TextParserFactory.createOnlineParser();
        } else {
            this.parser = TextParserFactory.createLocalParser();
        }
        return ErrorCode.NONE;
    }

    public void cancel() {
        if (this.parser != null) {
            this.parser.cancel();
        }
    }

    @Override
    public void run() {
        if (this.parser != null) {
            this.parser.parseText(this.text, this.parseParam, this.listenerHandler);
        }
    }
}
