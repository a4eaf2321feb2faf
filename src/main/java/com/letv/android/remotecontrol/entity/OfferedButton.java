/*
 * Numbers the remote's offered button types from 0 upward, pairs each number with a resource id
 * and label, and builds one CustomButton per number with a grid size. Class initialization runs in
 * textual order. First the ++STEP chain assigns 0 to 44. Then BUTTON_IMAGE_RES holds one entry per
 * number at the same position. Finally the static block reads the final STEP to fill
 * OFFERED_BUTTONS. The four pageRes arrays separately group many of the same ids into pages,
 * exposed together as pageRess.
 */
package com.letv.android.remotecontrol.entity;

import com.letv.android.remotecontrol.R;

import java.util.ArrayList;

public class OfferedButton {
	/**
	 * Starts at -1 so the first pre-increment yields 0. After every constant below is initialized
	 * it equals the highest type number, 44. It is public and not final, so it is a counter, not a
	 * type.
	 */
	public static int STEP = -1;// 此值用来做位置序号
	/**
	 * Each ++STEP hands out the next integer in declaration order: POWER 0, HOME 1, EXIT 2, and so
	 * on. Inserting or reordering a constant renumbers every later one and shifts its
	 * BUTTON_IMAGE_RES entry.
	 */
	public static final int BUTTON_TYPE_POWER = ++STEP;
	public static final int BUTTON_TYPE_HOME = ++STEP;
	public static final int BUTTON_TYPE_EXIT = ++STEP;
	public static final int BUTTON_TYPE_BACK = ++STEP;
	public static final int BUTTON_TYPE_APP = ++STEP;
	public static final int BUTTON_TYPE_MENU = ++STEP;
	public static final int BUTTON_TYPE_RECORD = ++STEP;
	public static final int BUTTON_TYPE_CURSOR = ++STEP;

	public static final int BUTTON_TYPE_PLAY = ++STEP;
	public static final int BUTTON_TYPE_STOP = ++STEP;
	public static final int BUTTON_TYPE_PAUSE = ++STEP;
	public static final int BUTTON_TYPE_RESUME = ++STEP;
	public static final int BUTTON_TYPE_NEXT = ++STEP;
	public static final int BUTTON_TYPE_PREVIOUS = ++STEP;
	public static final int BUTTON_TYPE_FORWARD = ++STEP;
	public static final int BUTTON_TYPE_BACKWARD = ++STEP;
	public static final int BUTTON_TYPE_RANDOM = ++STEP;
	public static final int BUTTON_TYPE_LOOP = ++STEP;
	public static final int BUTTON_TYPE_MUTE = ++STEP;
	public static final int BUTTON_TYPE_TAKEOUT = ++STEP;
	public static final int BUTTON_TYPE_LENTH = ++STEP;
	public static final int BUTTON_TYPE_WIDTH = ++STEP;
	public static final int BUTTON_TYPE_UP = ++STEP;
	public static final int BUTTON_TYPE_DOWN = ++STEP;
	public static final int BUTTON_TYPE_LEFT = ++STEP;
	public static final int BUTTON_TYPE_RIGHT = ++STEP;
	public static final int BUTTON_TYPE_MODE = ++STEP;
	public static final int BUTTON_TYPE_INPUT = ++STEP;
	public static final int BUTTON_TYPE_TEXT = ++STEP;

	public static final int BUTTON_TYPE_VOLUME = ++STEP;
	public static final int BUTTON_TYPE_CHANNEL = ++STEP;

	public static final int BUTTON_TYPE_ROUNDTEXT = ++STEP;
	public static final int BUTTON_TYPE_OVALTEXT = ++STEP;

	public static final int BUTTON_TYPE_D_0 = ++STEP;
	public static final int BUTTON_TYPE_D_1 = ++STEP;
	public static final int BUTTON_TYPE_D_2 = ++STEP;
	public static final int BUTTON_TYPE_D_3 = ++STEP;
	public static final int BUTTON_TYPE_D_4 = ++STEP;
	public static final int BUTTON_TYPE_D_5 = ++STEP;
	public static final int BUTTON_TYPE_D_6 = ++STEP;
	public static final int BUTTON_TYPE_D_7 = ++STEP;
	public static final int BUTTON_TYPE_D_8 = ++STEP;
	public static final int BUTTON_TYPE_D_9 = ++STEP;
	public static final int BUTTON_TYPE_SETTING = ++STEP;
	/**
	 * Last constant, numbered 44, so there are 45 types. A new type must be declared above the
	 * static block and get a matching entry appended to BUTTON_IMAGE_RES.
	 */
	public static final int BUTTON_TYPE_PAUSE2 = ++STEP;

	/**
	 * Pairs a resource id with a label for one button type. BUTTON_IMAGE_RES stores one per type,
	 * in type order.
	 */
	public static class RES_AND_TEXT {
		public RES_AND_TEXT(int res, String text) {
			this.res = res;
			this.text = text;
		}

		/**
		 * Across the table this holds a drawable id, a view id (for the text and digit types), or
		 * 0 for types listed with no image.
		 */
		public int res;
		/**
		 * Empty for all entries except the text type ("Text") and the ten digit types ("0" to
		 * "9").
		 */
		public String text;
	}

	// indexed by BUTTON_TYPE_*
	public static final RES_AND_TEXT[] BUTTON_IMAGE_RES = {
			new RES_AND_TEXT(R.drawable.svg_new_close, ""),
			new RES_AND_TEXT(R.drawable.svg_new_home, ""),
			new RES_AND_TEXT(R.drawable.offered_exit, ""),
			new RES_AND_TEXT(R.drawable.svg_new_back, ""),
			new RES_AND_TEXT(R.drawable.offered_app, ""),
			new RES_AND_TEXT(R.drawable.offered_menu, ""),
			new RES_AND_TEXT(0, ""),
			new RES_AND_TEXT(R.drawable.offered_cursor, ""),

			new RES_AND_TEXT(R.drawable.offered_play, ""),
			new RES_AND_TEXT(R.drawable.offered_stop, ""),
			new RES_AND_TEXT(R.drawable.offered_pause, ""),
			new RES_AND_TEXT(R.drawable.offered_pause, ""),
			new RES_AND_TEXT(R.drawable.offered_next, ""),
			new RES_AND_TEXT(R.drawable.offered_previous, ""),
			new RES_AND_TEXT(R.drawable.offered_forward, ""),
			new RES_AND_TEXT(R.drawable.offered_backward, ""),
			new RES_AND_TEXT(R.drawable.offered_random, ""),
			new RES_AND_TEXT(R.drawable.offered_playloop, ""),
			new RES_AND_TEXT(R.drawable.offered_mute, ""),
			new RES_AND_TEXT(R.drawable.offered_out, ""),
			new RES_AND_TEXT(R.drawable.offered_height, ""),
			new RES_AND_TEXT(R.drawable.offered_width, ""),
			new RES_AND_TEXT(R.drawable.offered_up, ""),
			new RES_AND_TEXT(R.drawable.offered_down, ""),
			new RES_AND_TEXT(0, ""), // for left
			new RES_AND_TEXT(0, ""), // for right
			new RES_AND_TEXT(0, ""), // for mode
			new RES_AND_TEXT(R.drawable.svg_new_source, ""), // for input
			new RES_AND_TEXT(R.id.alluse_control_btn_text, "Text"), // for text

			new RES_AND_TEXT(R.drawable.offered_vol, ""), // for volume
			new RES_AND_TEXT(R.drawable.offered_channel, ""), // for channel
			new RES_AND_TEXT(0, ""), // for roundtext
			new RES_AND_TEXT(0, ""), // for ovaltext
			new RES_AND_TEXT(R.id.alluse_control_btn_0, "0"),
			new RES_AND_TEXT(R.id.alluse_control_btn_1, "1"),
			new RES_AND_TEXT(R.id.alluse_control_btn_2, "2"),
			new RES_AND_TEXT(R.id.alluse_control_btn_3, "3"),
			new RES_AND_TEXT(R.id.alluse_control_btn_4, "4"),
			new RES_AND_TEXT(R.id.alluse_control_btn_5, "5"),
			new RES_AND_TEXT(R.id.alluse_control_btn_6, "6"),
			new RES_AND_TEXT(R.id.alluse_control_btn_7, "7"),
			new RES_AND_TEXT(R.id.alluse_control_btn_8, "8"),
			new RES_AND_TEXT(R.id.alluse_control_btn_9, "9"),
			new RES_AND_TEXT(R.drawable.svg_new_setting, ""),
			new RES_AND_TEXT(R.drawable.offered_pause2, ""), };

	/**
	 * One CustomButton per type number, at the list index equal to that number, filled once when
	 * the class initializes.
	 */
	public static final ArrayList<CustomButton> OFFERED_BUTTONS = new ArrayList<CustomButton>();
	static {
		// Runs after all ++STEP initializers, so STEP + 1 is 45 and i covers every type from 0 to
		// 44.
		for (int i = 0; i < STEP + 1; i++) {
			CustomButton cb = new CustomButton(i);
			// The cursor and round-text types get a 6 by 6 grid size, volume and channel 2 columns
			// by 4 rows, and oval text 4 by 2. Every other type gets 2 by 2.
			if (i == BUTTON_TYPE_CURSOR || i == BUTTON_TYPE_ROUNDTEXT) {
				cb.columnSize = 6;
				cb.rowSize = 6;
			} else if (i == BUTTON_TYPE_CHANNEL || i == BUTTON_TYPE_VOLUME) {
				cb.columnSize = 2;
				cb.rowSize = 4;
			} else if (i == BUTTON_TYPE_OVALTEXT) {
				cb.columnSize = 4;
				cb.rowSize = 2;
			} else {
				cb.columnSize = 2;
				cb.rowSize = 2;
			}
			OFFERED_BUTTONS.add(cb);
		}
	}
	/**
	 * First page: ten ids for the power, navigation, settings, input, text, menu, takeout and mute
	 * buttons. These are the same values their types use in BUTTON_IMAGE_RES.
	 */
	private static int[] pageRes1 = { 
		R.drawable.svg_new_close, R.drawable.svg_new_home, R.drawable.offered_exit, 
		R.drawable.svg_new_back, R.drawable.svg_new_setting, R.drawable.svg_new_source,
		R.id.alluse_control_btn_text, R.drawable.offered_menu, R.drawable.offered_out,
		R.drawable.offered_mute 
	};

	/**
	 * Second page: five ids, namely cursor, channel, volume, random and loop.
	 */
	private static int[] pageRes2 = { 
		R.drawable.offered_cursor,
		R.drawable.offered_channel, R.drawable.offered_vol,
		R.drawable.offered_random, R.drawable.offered_playloop, 
	};

	/**
	 * Third page: ten playback and size ids. The pause and pause2 ids are both listed.
	 */
	private static int[] pageRes3 = { 
		R.drawable.offered_play, R.drawable.offered_stop,
		R.drawable.offered_pause, R.drawable.offered_pause2,
		R.drawable.offered_previous, R.drawable.offered_next,
		R.drawable.offered_backward, R.drawable.offered_forward,
		R.drawable.offered_height, R.drawable.offered_width, 
	};

	/**
	 * Fourth page: the ten digit view ids, 0 through 9, in order.
	 */
	private static int[] pageRes4 = {
		R.id.alluse_control_btn_0, R.id.alluse_control_btn_1,
		R.id.alluse_control_btn_2, R.id.alluse_control_btn_3,
		R.id.alluse_control_btn_4, R.id.alluse_control_btn_5,
		R.id.alluse_control_btn_6, R.id.alluse_control_btn_7,
		R.id.alluse_control_btn_8, R.id.alluse_control_btn_9, 
	};

	/**
	 * Gathers the four pages in order, so pageRess[0] is pageRes1. The arrays are shared and
	 * mutable, so a write through here changes the page contents for every reader.
	 */
	public static int[][] pageRess = new int[][] { pageRes1, pageRes2,
			pageRes3, pageRes4 };

}
