package com.synenix.sdk.proguard;

import com.synenix.listener.handler.SemanticListenerHandler;
import com.synenix.text.semantic.ParseParam;

/**
 * 语义分析模块的接口
 * 
 */
public interface TextParser {
	/**
	 * 取消 解析
	 */
	public void cancel();

	/**
	 * 解析接口
	 * 
	 * @param text
	 *            文字
	 * @param param
	 *            语义分析的配置
	 * @param listener
	 *            语义分析反馈
	 */
	
	public void parseText(String text, ParseParam param,
			SemanticListenerHandler listener);
}
