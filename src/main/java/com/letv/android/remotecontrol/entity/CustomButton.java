/*
 * Describes one user-defined button: up to five function ids it fires, learned flags and grid
 * placement. getContentValues and toJson write the same column keys, while isLearnFinish and
 * toIrString both use typeIndex to choose how many function ids count. clone gives a separate copy
 * of the button.
 */
package com.letv.android.remotecontrol.entity;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * 自定义按钮事件
 * 
 *
 */
public class CustomButton implements Cloneable {
	
	/**
	 * 数据库的ID
	 */
	public int _id;
	
	/**
	 * 按钮ID
	 */
	public int buttonId;
	
	/**
	 * 设备ID
	 */
	public int deviceId;
	
	/**
	 * 按钮提示文字
	 */
	public String text;
	
	/**
	 * 按钮类型
	 */
	public int typeIndex;
	
	/**
	 * 按了此按钮，发射的第一个红外功能的ID
	 */
	public int functionId_1;
	
	/**
	 * 按了此按钮，发射的第二个红外功能的ID
	 */
	public int functionId_2;
	
	/**
	 * 按了此按钮，发射的第三个红外功能的ID
	 */
	public int functionId_3;
	
	/**
	 * 按了此按钮，发射的第四个红外功能的ID
	 */
	public int functionId_4;
	
	/**
	 * 按了此按钮，发射的第五个红外功能的ID
	 */
	public int functionId_5;
	
	/**
	 * 记录第一个功能的红外数据是否学习
	 */
	public int isLearned_1;
	
	/**
	 * 记录第二个功能的红外数据是否学习
	 */
	public int isLearned_2;
	
	/**
	 * 记录第三个功能的红外数据是否学习
	 */
	public int isLearned_3;
	
	/**
	 * 记录第四个功能的红外数据是否学习
	 */
	public int isLearned_4;
	
	/**
	 * 记录第五个功能的红外数据是否学习
	 */
	public int isLearned_5;
	
	// 没有手动设定列，默认为-1
	public int columnStart = -1;
	public int columnSize = -1;
	/**
	 * Rows have no unset marker: rowStart and rowSize default to 0.
	 */
	public int rowStart;
	public int rowSize;
	
	public CustomButton() {}
	
	public CustomButton(int typeIndex) {
		super();
		this.typeIndex = typeIndex;
	}

	/**
	 * 获取此Button对应的ContentValues对象
	 * @return
	 */
	public ContentValues getContentValues() {
		// Maps every field except _id to its column name, so the row id never comes from this map.
		ContentValues cv = new ContentValues();
		cv.put("button_id", buttonId);
		cv.put("button_text", text);
		cv.put("device_id", deviceId);
		cv.put("type_index", typeIndex);
		cv.put("function_1", functionId_1);
		cv.put("function_2", functionId_2);
		cv.put("function_3", functionId_3);
		cv.put("function_4", functionId_4);
		cv.put("function_5", functionId_5);
		cv.put("is_learned_1", isLearned_1);
		cv.put("is_learned_2", isLearned_2);
		cv.put("is_learned_3", isLearned_3);
		cv.put("is_learned_4", isLearned_4);
		cv.put("is_learned_5", isLearned_5);
		cv.put("column_start", columnStart);
		cv.put("column_size", columnSize);
		cv.put("row_start", rowStart);
		cv.put("row_size", rowSize);
		return cv;
	}
	
	public JSONObject toJson() {
		JSONObject cv = new JSONObject();
		// Uses the same keys as getContentValues; if a put throws, the stack trace is printed and
		// the partly filled object is still returned.
		try {
			cv.put("button_id", buttonId);
			cv.put("button_text", text);
			cv.put("device_id", deviceId);
			cv.put("type_index", typeIndex);
			cv.put("function_1", functionId_1);
			cv.put("function_2", functionId_2);
			cv.put("function_3", functionId_3);
			cv.put("function_4", functionId_4);
			cv.put("function_5", functionId_5);
			cv.put("is_learned_1", isLearned_1);
			cv.put("is_learned_2", isLearned_2);
			cv.put("is_learned_3", isLearned_3);
			cv.put("is_learned_4", isLearned_4);
			cv.put("is_learned_5", isLearned_5);
			cv.put("column_start", columnStart);
			cv.put("column_size", columnSize);
			cv.put("row_start", rowStart);
			cv.put("row_size", rowSize);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}
	
	/**
	 * 判断此按钮是否已经学习过红外,没学习过为false
	 * @return
	 */
	public boolean isLearnFinish() {
		// Checks the function ids, not the isLearned flags: a cursor button needs all five
		// non-zero, channel and volume need the first two, every other type only the first.
		// Example: a volume button with ids 7 and 0 is not finished.
		if(typeIndex == OfferedButton.BUTTON_TYPE_CURSOR){
			return functionId_1 != 0 && functionId_2 != 0 && functionId_3 != 0 && functionId_4 != 0 && functionId_5 != 0;
		} else if (typeIndex == OfferedButton.BUTTON_TYPE_CHANNEL|| typeIndex == OfferedButton.BUTTON_TYPE_VOLUME){
			return functionId_1 != 0 && functionId_2 != 0;
		}else{
			return functionId_1 != 0;
		}
	}
	
	@Override
	public String toString() {
		return "[CustomButton]: deviceId=" + deviceId + "; type=" + typeIndex + "; function1="
				+ functionId_1 + "; learned1=" + isLearned_1
				+ "; columnStart=" + columnStart + "; columnSize=" + columnSize
				+ "; rowStart=" + rowStart + "; rowSize=" + rowSize; 
	}
	
	@Override
	public CustomButton clone() {
		try {
			// Field-by-field copy; all fields are primitives or Strings, so the copy shares no
			// mutable state. The catch cannot run because the class implements Cloneable.
			return (CustomButton) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 将functionId结合起来生成按钮对应的Id串，方便于发射IR信号
	 * @return
	 */
	public String toIrString() {
		// Takes as many ids as isLearnFinish checks for the type, each followed by one space, so a
		// channel button with ids 12 and 13 gives "12 13 " with a trailing space.
		String irString = "";
		if(typeIndex == OfferedButton.BUTTON_TYPE_CURSOR){
			irString = functionId_1 + " " +functionId_2 + " " +functionId_3 + " " +functionId_4 + " " +functionId_5 + " ";
		}else if (typeIndex == OfferedButton.BUTTON_TYPE_CHANNEL|| typeIndex == OfferedButton.BUTTON_TYPE_VOLUME){
			irString =functionId_1 + " " +functionId_2 + " ";
		}else{
			irString = functionId_1 + " ";
		}
		
		return irString;
	}
}
