/*
 * Builds a user-arranged remote panel on a grid of 8 columns by 14 rows. Once the panel layout is
 * first measured, a pre-draw pass works out the cell size and the gaps, loads the device's saved
 * custom buttons, inflates a view for each button type and places it with absolute margins. Touch
 * listeners read the CustomButton kept as a view tag and send the matching IR action of the
 * current device: plain buttons use one id, the cursor pad picks among five by touch region, and
 * the CH/VOL rocker picks between two by upper or lower half. onResume rebuilds the buttons only
 * after that first measurement.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.CustomButton;
import com.letv.android.remotecontrol.entity.OfferedButton;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.DevicePanelLayout;
import com.letv.android.remotecontrol.widget.DragableView;
import com.letv.android.remotecontrol.widget.LongControlButton;

import java.util.ArrayList;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class AllUsePanelFragment extends ControlPanelFragment {
	private DevicePanelLayout mDeviceLayout;
	private LetvIRDevice mDevice;
	private LayoutInflater mInflater;
	// Grid column count, used as the divisor for the horizontal gap.
	private int wSize = 8;
	// Grid row count, used the same way for the vertical gap.
	private int hSize = 14;
	// Half the alluse_button_size dimension in pixels. It stays 0 until the first pre-draw pass,
	// and onResume uses that to tell whether layout has happened.
	private int buttonSize;
	private int marrginW;
	private int marrginH;
	private ArrayList<CustomButton> buttons;
	// Sends the button's first function on ACTION_DOWN only. Returning false lets the view's own
	// touch handling, including long click, still run.
	private View.OnTouchListener normalTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CustomButton button = (CustomButton) v.getTag();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// sendIRAction ignores a null action, so an id the device does not know sends
				// nothing.
				sendIRAction(mDevice.getIRActionByFunctionId(button.functionId_1));
				break;
			}
			return false;
		}
	};

	// Returns true while the finger is down so the wrapper keeps getting the rest of the gesture.
	// On up, cancel or outside it resets the pad drawing and returns false.
	private View.OnTouchListener centerPanelListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean moveMore = true;

			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				handleDown(event, v);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				Log.d(LOGTAG, "panel--action:up");
				CentralControlPanel panel = (CentralControlPanel) v
						.findViewById(R.id.function_image_button);
				panel.toInitialState();
				moveMore = false;
				break;
			}
			return moveMore;
		}

		private void handleDown(MotionEvent event, View parent) {
			CustomButton button = (CustomButton) parent.getTag();
			CentralControlPanel v = (CentralControlPanel) parent
					.findViewById(R.id.function_image_button);
			// Half the view width is passed along with the touch point. The returned region picks
			// the id: up gives functionId_1, right _2, down _3, left _4 and OK _5.
			int clickType = Utils.getButtonSide(event.getX(), event.getY(),
					parent.getWidth() / 2);
			// 1 上, 2 右, 3 左, 4 下, 5 确定
			switch (clickType) {
			case CentralControlPanel.UP:
				v.pressUp();
				sendIRAction(mDevice
						.getIRActionByFunctionId(button.functionId_1));
				break;
			case CentralControlPanel.RIGHT:
				v.pressRight();
				sendIRAction(mDevice
						.getIRActionByFunctionId(button.functionId_2));
				break;
			case CentralControlPanel.DOWN:
				v.pressDown();
				sendIRAction(mDevice
						.getIRActionByFunctionId(button.functionId_3));
				break;
			case CentralControlPanel.LEFT:
				v.pressLeft();
				sendIRAction(mDevice
						.getIRActionByFunctionId(button.functionId_4));
				break;
			case CentralControlPanel.OK:
				v.pressOK();
				sendIRAction(mDevice
						.getIRActionByFunctionId(button.functionId_5));
				break;
			}
		}

	};

	// Set on the inner LongControlButton rather than its wrapper, so v is the rocker itself.
	// findViewById on a view whose id matches returns that same view.
	private View.OnTouchListener longButtonListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean moveMore = true;

			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.d(LOGTAG, "panel--action:down");
				handleDown(v, event);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				Log.d(LOGTAG, "panel--action:up");
				LongControlButton lb = (LongControlButton) v
						.findViewById(R.id.function_image_button);
				lb.toInitialState();
				moveMore = false;
				break;
			}
			return moveMore;
		}

		private void handleDown(View v, MotionEvent event) {
			CustomButton button = (CustomButton) v.getTag();
			LongControlButton lcb = (LongControlButton) v;
			// The top half sends functionId_1 and the bottom half sends functionId_2. For example,
			// with height 200 a touch at y 80 counts as up.
			if (event.getY() < (v.getHeight() / 2)) {
				lcb.pressUp();
				sendIRAction(mDevice
						.getIRActionByFunctionId(button.functionId_1));
			} else {
				lcb.pressDown();
				sendIRAction(mDevice
						.getIRActionByFunctionId(button.functionId_2));
			}
		}

	};

	private static final String LOGTAG = "AllUsePanelFragment";

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.fragment_alluse, container,
				false);
		mDevice = getDeviceLoader();
		mInflater = inflater;
		initViews(contentView);
		// Sizes are only known after measurement, so the grid is built in the first pre-draw. The
		// isMeasured flag keeps it to one run, and returning true lets drawing continue.
		ViewTreeObserver vto = mDeviceLayout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			protected boolean isMeasured = false;

			@Override
			public boolean onPreDraw() {
				if (!isMeasured) {
					int paddingLeft = mDeviceLayout.getPaddingLeft();
					int paddingRight = mDeviceLayout.getPaddingRight();
					int paddingTop = mDeviceLayout.getPaddingTop();
					int paddingBottom = mDeviceLayout.getPaddingBottom();
					int width = mDeviceLayout.getMeasuredWidth() - paddingLeft
							- paddingRight;
					int height = mDeviceLayout.getMeasuredHeight() - paddingTop
							- paddingBottom;
					buttonSize = getActivity().getResources()
							.getDimensionPixelSize(R.dimen.alluse_button_size) / 2;
					// Spreads the width left over after 8 cells across 7 gaps, using integer
					// division. With width 720 and buttonSize 60 that gives (720-480)/7 = 34.
					marrginW = (width - wSize * buttonSize) / (wSize - 1);
					marrginH = (height - hSize * buttonSize) / (hSize - 1);
					// Clears whatever children the inflated layout holds before the computed
					// buttons are added.
					mDeviceLayout.removeAllViews();
					bindButtons();
					isMeasured = true;
				}
				return true;
			}

		});
		return contentView;
	}

	@Override
	public void sendActionFromActivity(int keyType, String keyCode) {

	}

	@Override
	public boolean handlVolKeyDown(int keyCode) {
		return false;
	}

	@Override
	public boolean handlVolKeyUp(int keyCode) {
		return false;
	}

	private void initViews(View parentView) {
		mDeviceLayout = (DevicePanelLayout) parentView
				.findViewById(R.id.device_layout_grid);
	}

	private void bindButtons() {
		// Replaces the whole list on each bind. Views are rebuilt from the saved device buttons,
		// not reused.
		buttons = DeviceDataTransaction.getCustomButtonsByDeviceId(mDevice
				.getID());
		Log.d(LOGTAG, "deviceId==>" + mDevice.toString());
		for (CustomButton button : buttons) {
			addButton2Panel(button);
		}
	}

	// The button type picks the layout. The cursor type gets a central pad with its listener on
	// the wrapper. Channel and volume get a rocker whose listener and tag sit on the inner button.
	// Any other type uses an image-only view when there is an image and no default text; otherwise
	// it uses a text view where the user's text overrides the default.
	private DragableView createButtonView(CustomButton button) {
		DragableView buttonView;
		// typeIndex indexes BUTTON_IMAGE_RES directly, so it must lie within that array.
		int imgRes = OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res;
		String text = OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].text;
		if (button.typeIndex == OfferedButton.BUTTON_TYPE_CURSOR) {
			buttonView = (DragableView) mInflater.inflate(
					R.layout.layout_button_with_central, null);
			buttonView.setOnTouchListener(centerPanelListener);
		} else if (button.typeIndex == OfferedButton.BUTTON_TYPE_CHANNEL) {
			buttonView = (DragableView) mInflater.inflate(
					R.layout.layout_button_with_longbutton, null);
			LongControlButton longButton = (LongControlButton) buttonView
					.findViewById(R.id.function_image_button);
			longButton.setText("CH");
			longButton.setIsVol(false);
			longButton.setUseAllUseBackground(true);
			longButton.setOnTouchListener(longButtonListener);
			longButton.setTag(button);
		} else if (button.typeIndex == OfferedButton.BUTTON_TYPE_VOLUME) {
			buttonView = (DragableView) mInflater.inflate(
					R.layout.layout_button_with_longbutton, null);
			LongControlButton longButton = (LongControlButton) buttonView
					.findViewById(R.id.function_image_button);
			longButton.setText("VOL");
			longButton.setUseAllUseBackground(true);
			longButton.setOnTouchListener(longButtonListener);
			longButton.setTag(button);

		} else {
			if (imgRes != 0 && TextUtils.isEmpty(text)) {
				buttonView = (DragableView) mInflater.inflate(
						R.layout.layout_button_without_text, null);
				ImageView imageView = (ImageView) buttonView
						.findViewById(R.id.function_image_button);
				imageView.setImageResource(imgRes);
			} else {
				buttonView = (DragableView) mInflater.inflate(
						R.layout.layout_button_with_text, null);
				TextView textView = (TextView) buttonView
						.findViewById(R.id.function_text_button);
				if (TextUtils.isEmpty(button.text)) {
					textView.setText(text);
				} else {
					textView.setText(button.text);
				}
			}
			buttonView
					.setBackgroundResource(R.drawable.letv_button_bg_selector);
			buttonView.setOnTouchListener(normalTouchListener);
		}
		// Normal and cursor listeners read this wrapper tag to find the function ids.
		buttonView.setTag(button);
		// Registering a long-click listener makes the view long-clickable. Returning false leaves
		// the long press unconsumed.
		buttonView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		return buttonView;
	}

	// Converts grid coordinates to pixels. A cell step is buttonSize plus a gap. With buttonSize
	// 60, gap 34, columnStart 2 and columnSize 3, the width is 3*60+2*34 = 248 and leftMargin is
	// 2*94 = 188.
	private void addButton2Panel(CustomButton button) {
		DragableView newView = createButtonView(button);
		int columnSize = button.columnSize;
		int rowSize = button.rowSize;
		int columnPadding = button.columnStart;
		int rowPadding = button.rowStart;
		int HMargin = buttonSize + marrginH;
		int WMargin = buttonSize + marrginW;

		int bodyHeight = buttonSize * rowSize + (rowSize - 1) * marrginH;
		int bodyWidth = buttonSize * columnSize + (columnSize - 1) * marrginW;
		int layoutHeight;
		int layoutWidth;
		// For example, a 2x2 button with vertical gap 20 and horizontal gap 34 spans 140 by 154.
		// It becomes 140x140 and shifts right by (154-140)/2 = 7.
		if (rowSize == columnSize) {
			layoutHeight = Math.min(bodyHeight, bodyWidth);
			layoutWidth = layoutHeight;// 这样子能使rowSize和columnSize相同的空间布局的自定义按钮能显示成方形
		} else {
			layoutHeight = bodyHeight;
			layoutWidth = bodyWidth;
		}
		android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				layoutWidth, layoutHeight);
		lp.leftMargin = columnPadding * WMargin + (bodyWidth - layoutWidth) / 2; // 补上左margin和一半由宽度差导致的leftmargin
		lp.topMargin = rowPadding * HMargin + (bodyHeight - layoutHeight) / 2;// 补上上margin和一半由高度差导致的topMargin
		mDeviceLayout.addView(newView, lp);
	}

	@Override
	public boolean closePop() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first pre-draw buttonSize is 0 and the pre-draw pass does the binding itself.
		// This skips a rebuild with zero sizes.
		if (mDeviceLayout != null && buttonSize > 0) {
			mDeviceLayout.removeAllViews();
			bindButtons();
		}
	}
}
